package com.rentatix.application.document.processor;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.TransientLocator;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

/**
 * Creates a {@link SaveSelector} that requests a location for the given
 * document.
 * <p>
 * The directory to start the search in is taken from the args or from the
 * {@link LocatorUseMemory}.
 */
public class SaveSelectorFactory extends CommonDocumentProcessorFactory {

	static public final String ID = "com.rentatix.application.document.processor.SaveSelectorFactory"; //$NON-NLS-1$

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		SaveSelector processor = new SaveSelector(this, document);
		// This defaults to the document's own locator, which SaveSelector accepts directly when it
		// is writable and not held by another document.
		Object locator = ArgTools.getLocator(args, "locator", //$NON-NLS-1$
				document.getLocator(), DocumentLocatorFactory.get());
		// keep the type in case of a save as action
		String typeId = ((ILocator) locator).getType();
		// Save-as swaps in a transient locator with the same name and type. This always forces the
		// dialog while keeping the suggested name.
		if (ArgTools.getBool(args, "saveAs", false)) {//$NON-NLS-1$
			String name = ((ILocator) locator).getLocalName();
			locator = new TransientLocator(name, typeId);
		}
		// if a locator is given, the processor exits directly
		// and serves it as a result then.
		processor.setLocator((ILocator) locator);

		String applicationContext = ArgTools.getString(args,
				"locatorApplicationContext", null); //$NON-NLS-1$
		processor.setApplicationContext(applicationContext);

		// The search directory is found in this order, and the first hit wins: the "directory"
		// arg, then the application context ("save", then "any"), then the type of the "extension"
		// arg, then the "fallbackDirectory" arg, then the application subject's factory id, then
		// this document's type, and last the general "save" location.
		ILocator save_locator = ArgTools.getLocator(args, "directory", null, //$NON-NLS-1$
				ApplicationLocatorFactory.get());
		if (save_locator == null) {
			String path = null;
			// first see if we have an application context
			if (applicationContext != null) {
				path = LocatorUseMemory.get().getLocation(
						SaveSelector.LOCATORUSE_SAVE, applicationContext);
				if (path == null) {
					path = LocatorUseMemory.get().getLocation(
							"any", //$NON-NLS-1$
							applicationContext);
				}
			}
			if (path == null) {
				String extension = ArgTools.getString(args, "extension", null); //$NON-NLS-1$
				// try to find a default using the extension of the default
				// document
				if (extension != null) {
					IDocumentType type = DocumentTools
							.getDocumentTypeForExtension(extension);
					if (type != null) {
						String type_id = type.getId();
						path = LocatorUseMemory.get().getLocation(
								SaveSelector.LOCATORUSE_SAVE, type_id);
						if (path == null) {
							path = LocatorUseMemory.get().getLocation(
									"any", type_id); //$NON-NLS-1$
						}
					}
				}
			}
			// Unlike the load factory, the path is not reduced to its parent here. SaveSelector
			// walks up to the nearest directory when it opens the dialog.
			if (path != null) {
				try {
					save_locator = ApplicationLocatorFactory.get()
							.createLocator(path);
				} catch (IOException e) {
					// don't set a dir locator -> manual selection
				}
			}

			if (save_locator == null) {
				save_locator = ArgTools.getLocator(args, "fallbackDirectory", //$NON-NLS-1$
						null, ApplicationLocatorFactory.get());
			}

			// try the working context of the current application subject
			if (save_locator == null) {
				IProcessor p = ApplicationTools.getApplicationSubject();
				if (p != null) {
					String proc_id = p.getProcessorFactory().getId();
					path = LocatorUseMemory.get().getLocation(
							SaveSelector.LOCATORUSE_SAVE, proc_id);
					if (path == null) {
						path = LocatorUseMemory.get().getLocation(
								"any", proc_id); //$NON-NLS-1$
					}
				}
				if (path != null) {
					try {
						save_locator = ApplicationLocatorFactory.get()
								.createLocator(path);
					} catch (IOException e) {
						// don't set a dir locator -> manual selection
					}
				}
			}

			// try the working context for this document type
			if (save_locator == null) {
				String type_id = document.getType().getId();
				path = LocatorUseMemory.get().getLocation(
						SaveSelector.LOCATORUSE_SAVE, type_id);
				if (path == null) {
					path = LocatorUseMemory.get().getLocation(
							"any", type_id); //$NON-NLS-1$
				}
				if (path != null) {
					try {
						save_locator = ApplicationLocatorFactory.get()
								.createLocator(path);
					} catch (IOException e) {
						// don't set a dir locator -> manual selection
					}
				}
			}

			// finally use the default working context - in most cases it will
			// probably not be the correct one, but it might be better to have one...
			if (save_locator == null) {
				path = LocatorUseMemory.get().getLocation(
						SaveSelector.LOCATORUSE_SAVE);
				if (path != null) {
					try {
						save_locator = ApplicationLocatorFactory.get()
								.createLocator(path);
					} catch (IOException e) {
						// don't set a dir locator -> manual selection
					}
				}
			}
		}
		processor.setSearchLocator(save_locator);
		return processor;
	}
}
