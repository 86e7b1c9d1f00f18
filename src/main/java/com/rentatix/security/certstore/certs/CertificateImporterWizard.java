/*
 * A wizard that first embeds the import-source selection wizard, then adds destination and trust
 * pages. On finish it copies the chosen processor factory and its arguments from the embedded
 * wizard into its own arguments before the normal finish runs.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Wizard to import certificates from different sources.
 * 
 */
public class CertificateImporterWizard extends CommonWizard {

	private ImportCertificateWizard deviceSelectionWizard;

	public CertificateImporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		// Shows previous and next buttons even where the pages alone would not.
		setForcePreviousAndNextButtons(true);
		setDefaultImageName("icons/certificate_import");
	}

	protected boolean basicPerformFinish() {
		// Must run after the embedded wizard has results. Both values are copied under the arg
		// names that the embedded wizard reports.
		IArgs dAgs = deviceSelectionWizard.getResultArgs();
		String key = deviceSelectionWizard.getSelectedProcessorArgsArgName();
		getArgs().put(key, dAgs.get(key));
		key = deviceSelectionWizard.getSelectedProcessorFactoryArgName();
		getArgs().put(key, dAgs.get(key));
		return super.basicPerformFinish();
	}

	protected void basicStart() {
		super.basicStart();
		try {
			// The embedded wizard shares this wizard's args. A creation failure is rethrown
			// unchecked as TunnelingException.
			deviceSelectionWizard = (ImportCertificateWizard) WizardTools.createWizard(
					ImportCertificateWizardFactory.ID, getArgs());
		} catch (ObjectCreationException e) {
			throw new TunnelingException(e);
		}
		// The order sets the page sequence: source selection, then destination, then trust.
		addWizard(deviceSelectionWizard);
		addPage(new DestinationPage());
		addPage(new TrustedPage());
	}

}
