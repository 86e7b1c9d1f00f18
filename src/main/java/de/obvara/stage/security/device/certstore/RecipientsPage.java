/*
 * Wizard page for choosing one or more encryption recipients among the certificates of the
 * additional certificate provider. createControl keeps only public-key certificates, adding each
 * one and its row to the multi-select list in step. Each selection change rebuilds the chosen list
 * from the selected indices and stores it under the recipients arg. isPageComplete requires that
 * arg to be a non-empty list.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.device.common.decryption.IEncryptorDevice;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Lists the certificates of the certificate store; the chosen ones are the recipients.
 */
public class RecipientsPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Parallel to the rows of list, so each selected index is used directly as an index here.
	 */
	private final List<IX509PublicKeyCertificate> certificates = new ArrayList<IX509PublicKeyCertificate>();

	private org.eclipse.swt.widgets.List list;

	public RecipientsPage() {
		super("Recipients"); //$NON-NLS-1$
		setTitle(Msg.getString("RecipientsPage.Title")); //$NON-NLS-1$
		setDescription(Msg.getString("RecipientsPage.Description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FillLayout());
		list = new org.eclipse.swt.widgets.List(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		for (Iterator<IX509Certificate> it = AdditionalCertificateProvider.get().lookupCertificates(
				AllCertificateFilter.UNIQUE); it.hasNext();) {
			IX509Certificate certificate = it.next();
			// Other certificate kinds get neither an entry nor a row, which keeps both lists
			// aligned.
			if (certificate instanceof IX509PublicKeyCertificate) {
				certificates.add((IX509PublicKeyCertificate) certificate);
				list.add(CertificateTools.getSubjectLabel(certificate));
			}
		}
		list.addListener(SWT.Selection, event -> {
			// A fresh list on every event replaces the former choice, so deselecting all rows
			// stores an empty list and makes the page incomplete again.
			List<IX509PublicKeyCertificate> chosen = new ArrayList<IX509PublicKeyCertificate>();
			for (int index : list.getSelectionIndices()) {
				chosen.add(certificates.get(index));
			}
			getArgs().put(IEncryptorDevice.ARG_RECIPIENTS, chosen);
			getContainer().updateButtons();
		});
		setControl(composite);
	}

	@Override
	public boolean isPageComplete() {
		Object chosen = getArgs().get(IEncryptorDevice.ARG_RECIPIENTS);
		// Null or any non-list value under the key also counts as incomplete.
		return chosen instanceof List && !((List<?>) chosen).isEmpty();
	}
}
