/*
 * Installs processor factories declared as extensions into a processor outlet that becomes the
 * global one. When the extension point is installed, a new StandardProcessorOutlet facade is set
 * first and the base installer runs after it. Each processorfactory element is registered as a
 * DeferredProcessorFactory, plus one AliasProcessorFactory per alias child under that child's id
 * attribute.
 */
package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * This class connects the factory/processor idiom to the extension mechanics.
 */
public class ProcessorFactoryInstaller extends ExtensionPointInstallerAdapter {

	/**
	 * element declaring a processor factory
	 */
	public static final String XE_PROCESSORFACTORY = "processorfactory";

	/**
	 * the extension point for processor factories.
	 */
	public static final String XP_PROCESSORFACTORIES = "com.rentatix.claptz.processor.processorfactories";

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_PROCESSORFACTORY.equals(element.getName())) {
			IProcessorFactory processorFactory = new DeferredProcessorFactory(
					extension, element);
			ProcessorOutlet.get().registerProcessorFactory(processorFactory);
			for (Iterator it = element.elementIterator("alias"); it.hasNext();) {
				Element e = (Element) it.next();
				// Every alias wraps the same deferred factory object rather than a copy of its
				// own.
				AliasProcessorFactory alias = new AliasProcessorFactory(
						processorFactory, e
								.attributeValue("id"));
				ProcessorOutlet.get().registerProcessorFactory(alias);
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicInstall(IExtensionPoint iExtensionPoint)
			throws ExtensionInstallationException {
		// Setting the outlet replaces any earlier one, so factories registered into that one are
		// no longer reached through ProcessorOutlet.get().
		ProcessorOutlet.set(new StandardProcessorOutlet()
				.getProcessorOutletFacade());
		super.basicInstall(iExtensionPoint);
	}
}
