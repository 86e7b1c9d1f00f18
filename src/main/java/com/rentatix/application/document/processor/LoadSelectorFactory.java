package com.rentatix.application.document.processor;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

/**
 * Creates a {@link LoadSelector} that determines the {@link ILocator} of a
 * document to load.
 * <p>
 * If a UI is available, the selection is done in a pop-up dialog window in
 * {@link LoadSelector#guiQueryFilenameLoad()}.
 */
public class LoadSelectorFactory extends CommonProcessorFactory {

	static public final String ID = "com.rentatix.application.document.processor.LoadSelectorFactory"; //$NON-NLS-1$

	/**
	 * Create a {@link LoadSelector} and determine its start directory from the
	 * args and the {@link LocatorUseMemory}.
	 * 
	 * @param args
	 *            The args used during creation of the locator.
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// The start directory is searched in this order, and the first hit wins: the "directory"
		// arg, then the application context ("load", then "any"), then the type of the "extension"
		// arg ("load", then "any"), then the "fallbackDirectory" arg, and last the general "load"
		// location.
		LoadSelector processor = new LoadSelector(this);

		// if a locator is given, the processor exits directly
		// and serves it as a result then.
		processor.setLocator(ArgTools.getLocator(args, "locator", null, //$NON-NLS-1$
				DocumentLocatorFactory.get()));

		// This is passed on so that LoadSelector also records the chosen locator under this
		// context.
		String applicationContext = ArgTools.getString(args,
				"locatorApplicationContext",null); //$NON-NLS-1$
		processor.setApplicationContext(applicationContext);
		ILocator dirLocator = ArgTools.getLocator(args, "directory", null, //$NON-NLS-1$
				ApplicationLocatorFactory.get());
		if (dirLocator == null) {
			String path = null;
			// then see if we have an application context
			if (applicationContext != null) {
				path = LocatorUseMemory.get().getLocation(LoadSelector.LOCATORUSE_LOAD,
						applicationContext);
				if (path == null) {
					path = LocatorUseMemory.get().getLocation(
							"any", applicationContext); //$NON-NLS-1$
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
								LoadSelector.LOCATORUSE_LOAD, type_id);
						if (path == null) {
							path = LocatorUseMemory.get().getLocation(
									"any", type_id); //$NON-NLS-1$
						}
					}
				}
			}
			// A path that cannot be turned into a locator falls through to the later candidates
			// instead of failing creation.
			if (path != null) {
				try {
					dirLocator = ApplicationLocatorFactory.get()
							.createLocator(path);
					// A remembered location may be a file; in that case its parent directory is
					// used.
					if (!dirLocator.isDirectory()) {
						dirLocator = dirLocator.getParent();
					}
				} catch (IOException e) {
					// don't set a dir locator -> manual selection 
				}
			}
			if (dirLocator == null) {
				dirLocator = ArgTools.getLocator(args, "fallbackDirectory", //$NON-NLS-1$
						null, ApplicationLocatorFactory.get());
			}
			if (dirLocator == null) {
				path = LocatorUseMemory.get().getLocation(
						LoadSelector.LOCATORUSE_LOAD);
				if (path != null) {
					try {
						dirLocator = ApplicationLocatorFactory.get()
								.createLocator(path);
						if (!dirLocator.isDirectory()) {
							dirLocator = dirLocator.getParent();
						}
					} catch (IOException e) {
						// don't set a dir locator -> manual selection 
					}
				}
			}
		}
		processor.setDirLocator(dirLocator);
		// The filter is taken from the args unconverted, so it must already be an IDocumentType or
		// absent.
		processor.setDocumentTypeFilter((IDocumentType) args
				.get(LoadSelector.ARG_DOCUMENT_TYPE_FILTER));
		return processor;
	}
}
