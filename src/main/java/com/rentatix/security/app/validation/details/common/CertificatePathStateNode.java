/*
 * Tree node for a certificate-path validation state. It creates a CertificatePathStateControl for
 * display and expands into one KeyCertificateStateNode per certificate state in the path. The
 * children are built in the order the state returns them.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.security.validation.IVTCertificate;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class CertificatePathStateNode extends SignatureBasedStateNode {
	static private final MessageBundle Msg = PACKAGE.Messages;

	public CertificatePathStateNode(IValidationState state) {
		super(state);
	}

	public CertificatePathStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new CertificatePathStateControl(parent, this);
	}

	@Override
	public List<IStateNode> getChildren() {
		List<IStateNode> result = new ArrayList<IStateNode>();
		IStateNode node;

		// The double cast retypes the list without checking its elements. A non-IVSCertificate
		// entry fails with ClassCastException only when the loop reaches it.
		List<IVSCertificate> certStates = (List<IVSCertificate>) (List) myState()
				.getCertificateStates();
		for (IVSCertificate certState : certStates) {
			IVTCertificate subject = (IVTCertificate) certState
					.getValidationTarget();
			// A certificate state without a validation target gets an unlabeled node. Otherwise
			// the node is labeled with the subject of the certificate behind the target, which
			// must be an IX509Certificate.
			if (subject == null) {
				node = new KeyCertificateStateNode(certState);
			} else {
				String label = CertificateTools
						.getSubjectLabel((IX509Certificate) subject.getImpl());
				node = new KeyCertificateStateNode(label, certState);
			}
			result.add(node);
		}

		return result;
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("CertificatePathStateNode.DefaultLabel");
	}

	/**
	 * Narrows the inherited state; this node must be constructed with an IVSCertificatePath.
	 */
	protected IVSCertificatePath myState() {
		return (IVSCertificatePath) getState();
	}

}
