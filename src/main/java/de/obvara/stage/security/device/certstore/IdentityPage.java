/*
 * Wizard page where the user picks one signing identity from the certificates of the identity
 * certificate provider. The choice is kept in the shared wizard args under the signer identifier
 * key. createControl fills the widget list and the identities list together and preselects a
 * previously stored choice. The selection listener writes the picked certificate back and
 * refreshes the container buttons. isPageComplete reads the same key.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.standard.IdCertificateProvider;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Lists the identities of the certificate store; the chosen one signs.
 */
public class IdentityPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Kept in the same order as the rows of list, so a selection index maps directly to its
	 * certificate.
	 */
	private final List<IX509Certificate> identities = new ArrayList<IX509Certificate>();

	private org.eclipse.swt.widgets.List list;

	public IdentityPage() {
		super("Identity"); //$NON-NLS-1$
		setTitle(Msg.getString("IdentityPage.Title")); //$NON-NLS-1$
		setDescription(Msg.getString("IdentityPage.Description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FillLayout());
		list = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		// The choice stored earlier, possibly null, in which case no row is preselected.
		Object chosen = getArgs().get(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER);
		for (Iterator<IX509Certificate> it = IdCertificateProvider.get().lookupCertificates(AllCertificateFilter.UNIQUE); it
				.hasNext();) {
			IX509Certificate identity = it.next();
			identities.add(identity);
			list.add(CertificateTools.getSubjectLabel(identity));
			if (identity.equals(chosen)) {
				// The row just added has index size - 1, because both lists grow in step.
				list.select(identities.size() - 1);
			}
		}
		list.addListener(SWT.Selection, event -> {
			// With SWT.SINGLE there is one selected index, and it picks the matching certificate.
			getArgs().put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, identities.get(list
					.getSelectionIndex()));
			getContainer().updateButtons();
		});
		setControl(composite);
	}

	@Override
	public boolean isPageComplete() {
		// Any stored value completes the page, including one already in the args before the page
		// was shown.
		return getArgs().get(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER) != null;
	}
}
