/*
 * Turns processor elements of an extension into processors, starts them, and follows the
 * extension's install, update and delete events. createProcessor reads the element's factory
 * attribute and its declaration block, fills an argument bundle from the declared defaults and
 * asks ProcessorTools for the processor. Installed processors are recorded by factory attribute,
 * so delete and update can stop the recorded one; lookupProcessor takes the record out and creates
 * a new processor when none exists. Creation failures are logged at SEVERE and the element is
 * skipped; other element names go to the base installer.
 */
package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclarator;
import de.obvara.tools.functor.DeclarationBlock;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.functor.common.DeclarationIO;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

@Deprecated
public class ProcessorInstaller extends ExtensionPointInstallerAdapter {

	private static Logger Log = PACKAGE.Log;

	public static final String XE_PROCESSOR = "processor";

	/**
	 * the extension point for processors
	 */
	public static final String XP_PROCESSORS = "com.rentatix.claptz.processor.processors";

	/**
	 * The processor installed for each factory, so that delete and update reach the one that runs.
	 */
	private final Map<String, IProcessor> installed = new HashMap<String, IProcessor>();

	public ProcessorInstaller() {
		super();
	}

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_PROCESSOR.equals(element.getName())) {
			IProcessor processor;
			try {
				processor = createProcessor(extension, element);
				// autoStart defaults to true when the attribute is absent; a processor whose start
				// leaves an exception is logged but still recorded and attached.
				boolean autoStart = ElementTools.getBoolean(element,
						"autoStart", true);
				if (autoStart) {
					processor.start();
					if (processor.getException() != null) {
						log(Log, Level.SEVERE, extension, element,
								"error installing extension", processor
										.getException());
					}
				}
				// Keyed by the factory attribute, so two elements naming the same factory share
				// one record and the later install replaces the earlier.
				installed.put(element.attributeValue("factory"), processor);
				ExtensionTools.attachObjectInsert(extension, processor);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, element,
						"error installing extension", e);
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicInstallDelete(IExtension extension, Element element) {
		if (XE_PROCESSOR.equals(element.getName())) {
			IProcessor processor;
			try {
				// Taking the record out here means a later update or delete for the same factory
				// no longer finds this processor.
				processor = lookupProcessor(extension, element);
				if (processor != null) {
					if (processor.isStarted()) {
						processor.stop();
					}
				}
				ExtensionTools.attachObjectDelete(extension, processor);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, element,
						"error installing extension", e);
			}
		} else {
			super.basicInstallDelete(extension, element);
		}
	}

	@Override
	protected void basicInstallUpdate(IExtension extension, Element element) {
		if (XE_PROCESSOR.equals(element.getName())) {
			IProcessor processor;
			try {
				processor = lookupProcessor(extension, element);
				if (processor != null) {
					if (processor.isStarted()) {
						// The old processor is stopped before its replacement is created and
						// started, so the two never run at the same time.
						processor.stop();
					}
				}
				processor = createProcessor(extension, element);
				boolean autoStart = ElementTools.getBoolean(element,
						"autoStart", true);
				if (autoStart) {
					processor.start();
					if (processor.getException() != null) {
						log(Log, Level.SEVERE, extension, element,
								"error installing extension", processor
										.getException());
					}
				}
				installed.put(element.attributeValue("factory"), processor);
				ExtensionTools.attachObjectUpdate(extension, processor);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, element,
						"error installing extension", e);
			}
		} else {
			super.basicInstallUpdate(extension, element);
		}
	}

	/**
	 * Create and return the processor the extension point <em>element</em>
	 * describes.
	 */
	protected IProcessor createProcessor(IExtension extension,
			Element element) throws ObjectCreationException {
		String factory = element.attributeValue("factory");
		DeclarationBlock declaration = new DeclarationBlock(this);
		new DeclarationIO().deserializeDeclarationBlock(declaration, element);
		Args args = Args.create();
		try {
			// A declaration error is logged and creation still goes ahead with the args as they
			// stand.
			new ArgumentDeclarator().apply(declaration, args);
		} catch (DeclarationException e) {
			log(Log, Level.SEVERE, extension, element, e.getLocalizedMessage(),
					e);
		}
		return ProcessorTools.createProcessor(factory, args);
	}

	/**
	 * The processor installed for the factory the element names, taken out of the record; a new
	 * one from the element when none was installed.
	 */
	protected IProcessor lookupProcessor(IExtension extension, Element element) throws ObjectCreationException {
		// Removing rather than reading keeps stopped or replaced processors out of the map.
		IProcessor processor = installed.remove(element.attributeValue("factory"));
		return processor != null ? processor : createProcessor(extension, element);
	}

	@Override
	public boolean isDeferred() {
		return true;
	}
}
