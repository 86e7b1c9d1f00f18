/*
 * Static lookups over the registered certificate importer factories. Two of them select file-based
 * importer factories whose supported extensions match a locator's type, ignoring case. The
 * matching follows the registry's lookup order.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.locator.ILocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CertificateImporterTools {

	public static IProcessorFactory[] getImporterFactories() {
		return ProcessorTools.lookupProcessorFactories(ICertificateImporter.class);
	}

	public static IFileBasedCertificateImporterFactory getImporterFactoryForSource(ILocator locator) {
		// Each factory registered for the file-based importer must also be a file-based importer
		// factory, or this cast fails.
		IProcessorFactory[] importerFactories = ProcessorTools.lookupProcessorFactories(IFileBasedCertificateImporter.class);
		for (int i = 0; i < importerFactories.length; i++) {
			IFileBasedCertificateImporterFactory anImporterFactory = (IFileBasedCertificateImporterFactory) importerFactories[i];
			List supportedExtensions = anImporterFactory.getSupportedFileExtensions().getFileExtensionStrings();
			for (Iterator iterator = supportedExtensions.iterator(); iterator.hasNext();) {
				String element = (String) iterator.next();
				// Returns the first match in lookup order, or null when no factory lists the
				// locator's extension.
				if (locator.getType().equalsIgnoreCase(element)) {
					return anImporterFactory;
				}
			}
		}
		return null;
	}

	public static IProcessorFactory[] getImporterFactoriesForSource(ILocator locator) {
		IProcessorFactory[] importerFactories = ProcessorTools.lookupProcessorFactories(IFileBasedCertificateImporter.class);
		List resultList = new ArrayList();
		for (int i = 0; i < importerFactories.length; i++) {
			IFileBasedCertificateImporterFactory anImporterFactory = (IFileBasedCertificateImporterFactory) importerFactories[i];
			List supportedExtensions = anImporterFactory.getSupportedFileExtensions().getFileExtensionStrings();
			for (Iterator iterator = supportedExtensions.iterator(); iterator.hasNext();) {
				String element = (String) iterator.next();
				if (locator.getType().equalsIgnoreCase(element)) {
					resultList.add(anImporterFactory);
					// Stops at the first matching extension, so each factory appears at most once.
					// The result is empty, not null, when nothing matches.
					break;
				}
			}
		}
		return (IProcessorFactory[]) resultList.toArray(new IProcessorFactory[resultList.size()]);
	}

	/**
	 * Private constructor, because the class has only static members.
	 */
	private CertificateImporterTools() {
		super();
	}
}
