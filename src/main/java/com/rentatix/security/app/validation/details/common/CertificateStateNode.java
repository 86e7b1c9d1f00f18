/*
 * Base tree node for certificate validation states. It shows them with a CertificateStateControl
 * and expands into sub-nodes for whichever parts of the check the state holds. Subclasses supply
 * the remaining node behaviour.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSQCState;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public abstract class CertificateStateNode extends SignatureBasedStateNode {
	static private final MessageBundle Msg = PACKAGE.Messages;

	protected CertificateStateNode(IValidationState state) {
		super(state);
	}

	protected CertificateStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new CertificateStateControl(parent, this);
	}

	@Override
	public List<IStateNode> getChildren() {
		// Children are added in a fixed order: path, CRL, OCSP, signature, then qualification. Any
		// part whose state is null is left out, so a state with none of them has no children.
		List<IStateNode> result = new ArrayList<IStateNode>();

		if (myState().getCertificatePathState() != null) {
			CertificatePathStateNode node = new CertificatePathStateNode(Msg
					.getString("CertificateStateNode.LabelPath"), myState() //$NON-NLS-1$
					.getCertificatePathState());
			result.add(node);
		}

		if (myState().getCRLState() != null) {
			CRLStateNode node = new CRLStateNode(Msg
					.getString("CertificateStateNode.LabelCRL"), myState() //$NON-NLS-1$
					.getCRLState());
			result.add(node);
		}

		if (myState().getOCSPState() != null) {
			OCSPStateNode node = new OCSPStateNode(Msg
					.getString("CertificateStateNode.LabelOCSP"), myState() //$NON-NLS-1$
					.getOCSPState());
			result.add(node);
		}

		if (myState().getSignatureState() != null) {
			SignatureStateNode node = new SignatureStateNode(Msg
					.getString("CertificateStateNode.LabelSignature"), myState() //$NON-NLS-1$
					.getSignatureState());

			result.add(node);
		}

		if (myState().getQcState() != null) {
			// Unlike the other children, the qualification node gets no explicit label and keeps
			// its own default name.
			QCStateNode node = new QCStateNode(myState().getQcState());
			result.add(node);
		}

		return result;
	}

	/**
	 * A certificate counts as qualified only when a qualification state exists and reports itself
	 * valid. When the state is missing, the result is false.
	 */
	protected boolean isQualified() {
		IVSQCState qcstate = myState().getQcState();
		if (qcstate == null) {
			return false;
		} else {
			return qcstate.isValid();
		}
	}

	protected IVSCertificate myState() {
		return (IVSCertificate) getState();
	}

}
