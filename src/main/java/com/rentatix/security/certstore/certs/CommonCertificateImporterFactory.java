/*
 * Base factory that registers each certificate importer under the ICertificateImporter service and
 * places it in the OTHER category of StandardCategoryRegistry.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.category.ICategory;
import de.obvara.tools.category.ICategorySupport;
import de.obvara.tools.category.StandardCategoryRegistry;

/**
 * Base class for certificate importer factories.
 */
public abstract class CommonCertificateImporterFactory extends
		CommonProcessorFactory implements ICategorySupport {

	/**
	 * @see com.rentatix.claptz.common.processor.CommonProcessorFactory#getService()
	 */
	public Class getService() {
		// FileBasedCertificateImporterFactory overrides this and returns
		// IFileBasedCertificateImporter instead.
		return ICertificateImporter.class;
	}

	/**
	 * @see de.obvara.tools.category.ICategorySupport#getCategory()
	 */
	public ICategory getCategory() {
		return StandardCategoryRegistry.OTHER;
	}
}
