/*
 * Wizard for choosing the device that decrypts a PKCS#7 enveloped document. At start it matches
 * each recipient's issuer and serial number against the certificates of every factory that
 * supports certificates. Matching factories become candidates, and every recipient is listed on
 * the page as found or not found. If nothing is selected yet, one candidate is preselected, and a
 * stored preference can hide the page.
 */
package com.rentatix.security.method.pkcs7.decryption.ui;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.document.pkcs7.PKCS7EnvelopeDocument;
import com.rentatix.security.app.decryption.ICertificateSupportProcessorFactory;
import com.rentatix.security.app.decryption.ui.DecryptorDeviceSelectionWizard;
import com.rentatix.security.app.decryption.ui.IDeviceSelectionWizard;

import de.obvara.asn1.cms.IssuerAndSerialNumber;
import de.obvara.asn1.cms.RecipientInfo;
import de.obvara.asn1.cms.RecipientInfos;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.IdCertificateProvider;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.preferences.BooleanPrefValueHolder;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Pkcs7DecryptorDeviceSelectionWizard extends DecryptorDeviceSelectionWizard
		implements IDeviceSelectionWizard {

	/**
	 * Made at once: with a single device the base adds no selection page, yet the recipients are
	 * still sorted into the page's lists.
	 */
	private Pkcs7DecryptorDeviceSelectionPage page = new Pkcs7DecryptorDeviceSelectionPage(
			"Pkcs7DecryptorDeviceFactorySelectionPage"); //$NON-NLS-1$

	public Pkcs7DecryptorDeviceSelectionWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
	}

	/**
	 * The base start runs first, so getArgs and getProcessorFactories are ready before the
	 * candidates are worked out.
	 */
	@Override
	protected void basicStart() {
		super.basicStart();

		IPreferences preferences = PreferencesFactory.get().getRoot().node("/com.rentatix.prefs.security.crypt.wizard/encryption/common"); //$NON-NLS-1$
		BooleanPrefValueHolder hideDeviceSelectionPreference = new BooleanPrefValueHolder(preferences,
				"dlgToggleHideDeviceSelection", false); //$NON-NLS-1$

		IDocument document = (IDocument) getArgs().get("document"); //$NON-NLS-1$
		Map<String, IProcessorFactory> candidates = determineCandidateDevices(document);

		// Candidates sit in a HashMap, so when several match, the preselected one is whichever the
		// map yields first, not a fixed choice.
		if (getSelectedProcessorFactory() == null) {
			if (!candidates.isEmpty()) {
				setSelectedProcessorFactory(candidates.values().iterator().next());
			}
		}

		// The page is hidden only when a device is chosen. With no matching device, the page
		// always shows so the user can see which recipients failed.
		if (getSelectedProcessorFactory() != null) {
			page.setHidden((Boolean) hideDeviceSelectionPreference.get());
		}
		page.setHideDeviceSelectionPreference(hideDeviceSelectionPreference);
	}

	/**
	 * For each recipient, builds a selector from its issuer and serial number and asks every
	 * certificate-capable factory for a match. Example: recipients R1 and R2, factories A and B;
	 * if only A has R1's certificate, the result is {A}, R1 is listed valid and R2 invalid. Keys
	 * are factory ids, so a factory matching several recipients appears once.
	 */
	protected Map<String, IProcessorFactory> determineCandidateDevices(IDocument document) {
		Map<String, IProcessorFactory> candidates = new HashMap<String, IProcessorFactory>();

		PKCS7EnvelopeDocument pkcs7EnvDoc = (PKCS7EnvelopeDocument) document;
		RecipientInfos rinfos = pkcs7EnvDoc.getCMS().getEnvelopedData()
				.getRecipientInfos();

		for (int i = 0; i < rinfos.size(); ++i) {
			RecipientInfo info = rinfos.get(i);
			X509CertificateSelector selector = new X509CertificateSelector();
			IssuerAndSerialNumber issuerAndSerialNumber = info
					.getIssuerAndSerialNumber();
			selector.setSerialNumber(issuerAndSerialNumber
					.getSerialNumber().getValue());
			// A recipient whose issuer cannot be DER-encoded is skipped whole; it is neither a
			// candidate source nor listed on the page.
			try {
				selector.setIssuer(issuerAndSerialNumber.getIssuer()
						.derEncoded());
			} catch (IOException e) {
				continue;
			}

			boolean certificateFound = false;
			// No early exit: every factory is checked, so all devices holding the certificate
			// become candidates.
			for (IProcessorFactory processorFactory : getProcessorFactories()) {
				if (!(processorFactory instanceof ICertificateSupportProcessorFactory)) {
					continue;
				}
				ICertificateSupportProcessorFactory factory = (ICertificateSupportProcessorFactory) processorFactory;
				Iterator<IX509Certificate> iFilterCertificates = factory
						.getAvailableCertificates().lookupCertificates(selector);
				if (iFilterCertificates.hasNext()) {
					certificateFound = true;
					candidates.put(processorFactory.getId(), processorFactory);
				}
			}

			// The row text is the issuer's common name and organization, then a space and the
			// serial number.
			if (certificateFound) {
				page.addValidCertificate(
						CertificateTools.getCommonNameAndOrganization(selector
								.getIssuer())
								+ " " + selector.getSerialNumber().toString()); //$NON-NLS-1$
			} else {
				page.addInvalidCertificate(
						CertificateTools.getCommonNameAndOrganization(selector
								.getIssuer())
								+ " " + selector.getSerialNumber().toString()); //$NON-NLS-1$
			}
		}

		return candidates;
	}

	/**
	 * Reads the filter passed in the wizard args under "certificateFilter".
	 */
	protected IX509CertificateFilter getCertificateFilter() {
		IX509CertificateFilter certificateFilter = (IX509CertificateFilter) getArgs().get(
				"certificateFilter"); //$NON-NLS-1$
		return certificateFilter;
	}

	/**
	 * Collects every unique certificate of the provider into a list.
	 */
	protected List<IX509Certificate> getCertificateList() {
		ICertificateProvider certificateProvider = getCertificateProvider();
		return ListTools.collect(certificateProvider
				.lookupCertificates(AllCertificateFilter.UNIQUE));
	}

	/**
	 * Subclasses may override this to use another certificate source.
	 */
	protected ICertificateProvider getCertificateProvider() {
		return IdCertificateProvider.get();
	}

	/**
	 * Hands the base the page that was built when the wizard was created, the same one that
	 * already holds the recipient lists.
	 */
	@Override
	protected ProcessorFactorySelectionPage getProcessorFactorySelectionPage() {
		return page;
	}

}
