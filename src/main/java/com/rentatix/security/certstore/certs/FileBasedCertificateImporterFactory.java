/*
 * Creates a file-based importer through the subclass's basicCreateImporter, then configures it
 * from the wizard args. The "locator" arg becomes the importer's locator array, and "copy" becomes
 * its copy flag.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

/**
 * A base class for file based certificate importer factories based on common
 * args.
 */
public abstract class FileBasedCertificateImporterFactory extends
		CommonCertificateImporterFactory implements IFileBasedCertificateImporterFactory {

	/**
	 * Create an importer injecting the common args.
	 * 
	 * @param args
	 * @return
	 */
	protected abstract FileBasedCertificateImporter basicCreateImporter(IArgs args);

	/**
	 * @see com.rentatix.claptz.common.processor.CommonProcessorFactory#basicCreateProcessor(IArgs)
	 */
	@Override
	public CommonProcessor basicCreateProcessor(IArgs wizardArgs) throws ObjectCreationException {
		FileBasedCertificateImporter importer = basicCreateImporter(wizardArgs);
		ILocator[] locators = null;
		Object locatorArg = wizardArgs.get("locator");
		// The "locator" arg may be an ILocator array, a locator string, or anything ArgTools can
		// turn into a single locator. Each of these forms ends up as an array.
		if (locatorArg instanceof ILocator[]) {
			locators = (ILocator[]) locatorArg;
		} else if (locatorArg instanceof String) {
			// string resource
			try {
				locators = LocatorTools.createLocators((String) locatorArg,
						ApplicationLocatorFactory.get());
			} catch (IOException e) {
				// A failed parse aborts creating the importer, instead of leaving it without
				// locators.
				throw new ObjectCreationException(e);
			}
		} else { // single locator?
			ILocator more = ArgTools.getLocator(wizardArgs, "locator", null,
					ApplicationLocatorFactory.get());
			if (more != null) {
				// If no locator is found, locators stays null and the importer later returns an
				// empty list.
				locators = new ILocator[] { more };
			}
		}
		importer.setLocators(locators);
		// Copying into the local key stores stays on unless the args set "copy" to false.
		importer.setCopy(ArgTools.getBool(wizardArgs, "copy", true));
		return importer;
	}

	@Override
	public Class getService() {
		return IFileBasedCertificateImporter.class;
	}

}
