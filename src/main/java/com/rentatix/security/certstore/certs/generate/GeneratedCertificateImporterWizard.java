/*
 * Collects the certificate settings through four pages plus a nested signer selection wizard, all
 * working on the wizard's args. basicStart adds the pages and creates the nested wizard.
 * basicPerformFinish then copies the chosen signer factory and its args from the nested wizard's
 * results into the outer args before the common finish runs, so it depends on basicStart having
 * run first.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.IArgs;

/**
 * Import Wizard.
 * 
 */
public class GeneratedCertificateImporterWizard extends CommonWizard {

	private CertificateSignerSelectionWizard certificateSignerSelectionWizard;

	public GeneratedCertificateImporterWizard(IWizardFactory resourceProvider,
			IArgs initialArgs) {
		super(resourceProvider, initialArgs);
		setDefaultImageName("icons/certificate");
	}

	@Override
	protected boolean basicPerformFinish() {
		// Both entries are copied under whatever arg names the nested wizard reports for its
		// selection, so the outer args use the same keys.
		IArgs resultArgs = certificateSignerSelectionWizard.getResultArgs();
		String signerArgsArgName = certificateSignerSelectionWizard
				.getSelectedProcessorArgsArgName();
		getArgs().put(signerArgsArgName, resultArgs.get(signerArgsArgName));
		String signerFactoryArgName = certificateSignerSelectionWizard
				.getSelectedProcessorFactoryArgName();
		getArgs().put(signerFactoryArgName,
				resultArgs.get(signerFactoryArgName));
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new CertificateDataPage());
		addPage(new CertificatePropertiesPage());
		addPage(new CertificateUsagePage());
		addPage(new CertificatePasswordPage());

		// A creation failure is rethrown as an unchecked TunnelingException because basicStart
		// declares no checked exceptions.
		try {
			certificateSignerSelectionWizard = (CertificateSignerSelectionWizard) WizardTools
					.createWizard(CertificateSignerSelectionWizardFactory.ID,
							getArgs());
		} catch (Exception e) {
			throw new TunnelingException(e);
		}
		addWizard(certificateSignerSelectionWizard);
	}
}
