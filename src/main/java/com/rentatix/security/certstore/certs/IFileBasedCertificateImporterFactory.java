package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.tools.deprecated.IFileExtensionSet;

/**
 * A factory for file based certificate importers.
 */
public interface IFileBasedCertificateImporterFactory extends IProcessorFactory {

	/**
	 * Return the set of file extensions supported by this importer.
	 * 
	 * @return A {@link IFileExtensionSet file extension set}
	 */
	IFileExtensionSet getSupportedFileExtensions();
}
