/*
 * Builds a CertificateLoader for the "locator" arg and registers it under the IFallbackLoader
 * service. The loader offers only the importer factories that CertificateImporterTools reports for
 * that source.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.application.document.processor.IFallbackLoader;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.swt.IProcessorFactorySelector;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

/**
 * A factory for certificate loader processors.
 */
public class CertificateLoaderFactory extends CommonProcessorFactory {

	/**
	 * Constructor for CertificateLoaderFactory.
	 */
	public CertificateLoaderFactory() {
		super();
	}

	/**
	 * @see com.rentatix.claptz.common.processor.CommonProcessorFactory#basicCreateProcessor(IArgs)
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs wizardArgs) {
		// ApplicationLocatorFactory.get() is handed to ArgTools for resolving the "locator" arg.
		ILocator locator = ArgTools.getLocator(wizardArgs, "locator", null, ApplicationLocatorFactory.get());
		final IProcessorFactory[] factories = CertificateImporterTools.getImporterFactoriesForSource(locator);
		// If no importer matches the source, no loader is built and null is returned.
		if (factories.length == 0)
			return null;
		// The selector always returns the same array computed above, which is why factories is
		// final.
		CertificateLoader result = new CertificateLoader(this, new IProcessorFactorySelector() {

			public IProcessorFactory[] getProcessorFactories() {
				return factories;
			}
		});
		// Needed because the constructor does not take the locator; basicRun of the loader later
		// passes it on to the wizard.
		result.setLocator(locator);
		return result;
	}

	public Class<?> getService() {
		return IFallbackLoader.class;
	}
}
