/*
 * Runs a certificate import as a loader. basicRun puts the locator and the importer factory
 * selector into wizard args under "locator" and "availableCertificateImporters", then passes those
 * args to WizardTools together with CertificateImporterFactory.ID. The selector comes in through
 * the constructor, but the locator has to be set with setLocator before the run, and
 * CertificateLoaderFactory does both. A normal return marks the processor ok, and a
 * WizardCancelled marks it cancelled.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.application.processor.ILoader;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.IProcessorFactorySelector;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.locator.ILocator;

public class CertificateLoader extends CommonProcessor implements ILoader {

	/**
	 * Stays null until setLocator is called, because the constructor does not set it.
	 */
	private ILocator locator;

	private IProcessorFactorySelector importerFactorySelector;

	/**
	 * Constructor for CertificateLoader.
	 * 
	 * @param factory
	 * @param importerFactorySelector
	 */
	public CertificateLoader(IProcessorFactory factory,
			IProcessorFactorySelector importerFactorySelector) {
		super(factory);
		this.importerFactorySelector = importerFactorySelector;
	}

	public IDocument getDocument() {
		return null;
	}

	/**
	 * @see com.rentatix.claptz.common.processor.CommonProcessor#basicRun()
	 */
	@Override
	protected void basicRun() throws FunctorInvocationException {
		Args wizardArgs = Args.create();
		wizardArgs.put("locator", getLocator());
		// The key is the same string as ImportCertificateWizard.ARG_AVAILABLECERTIFICATEIMPORTERS.
		wizardArgs.put("availableCertificateImporters", getImporterFactorySelector());
		try {
			WizardTools.processProcessorFactoryId(CertificateImporterFactory.ID, wizardArgs);
			// Reached only when the wizard call returns normally. Any exception other than
			// WizardCancelled leaves basicRun without either ok or cancel being called.
			ok();
		} catch (WizardCancelled e) {
			cancel();
		}
	}

	protected String getDocumentDescription() {
		return "";
	}

	/**
	 * Returns the locator.
	 * 
	 * @return Returns the locator.
	 */
	public ILocator getLocator() {
		return locator;
	}

	/**
	 * Set the locator.
	 * 
	 * @param locator
	 *            The locator to set.
	 */
	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

	/**
	 * Returns the importerFactorySelector.
	 * 
	 * @return Returns the importerFactorySelector.
	 */
	public IProcessorFactorySelector getImporterFactorySelector() {
		return importerFactorySelector;
	}

	/**
	 * Set the importerFactorySelector.
	 * 
	 * @param importerFactorySelector
	 *            The importerFactorySelector to set.
	 */
	public void setImporterFactorySelector(IProcessorFactorySelector importerFactorySelector) {
		this.importerFactorySelector = importerFactorySelector;
	}
}
