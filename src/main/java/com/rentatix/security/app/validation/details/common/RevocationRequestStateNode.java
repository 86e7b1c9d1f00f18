/*
 * Tree node for one revocation request, whose children are the request's signature and
 * signer-certificate nodes. Both child nodes are created lazily from the request state and kept
 * once built. Subclasses provide the rest of the node behaviour.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSRevocationRequest;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

abstract public class RevocationRequestStateNode extends SignatureBasedStateNode {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private CertificateStateNode certificateStateNode;

	private SignatureStateNode signatureStateNode;

	protected RevocationRequestStateNode(IValidationState state) {
		super(state);
	}

	protected RevocationRequestStateNode(String name, IValidationState state) {
		super(name, state);
	}

	public CertificateStateNode getCertificateStateNode() {
		// Built on first call and cached. While the state has no certificate state it returns null
		// and checks again on every call.
		if (certificateStateNode == null) {
			if (myState().getCertificateState() != null) {
				// The signer certificate is wrapped as a KeyCertificateStateNode with a fixed
				// label from the bundle.
				certificateStateNode = new KeyCertificateStateNode(Msg.getString("RevocationRequestStateNode.LabelSignerCertificate"), myState().getCertificateState()); //$NON-NLS-1$
			}
		}
		return certificateStateNode;
	}

	@Override
	public List<IStateNode> getChildren() {
		// A new list is built on each call, with the signature first and then the certificate;
		// either may be missing, so the list may be empty.
		List<IStateNode> result = new ArrayList<IStateNode>();
		if (getSignatureStateNode() != null) {
			result.add(getSignatureStateNode());
		}
		if (getCertificateStateNode() != null) {
			result.add(getCertificateStateNode());
		}
		return result;
	}

	/**
	 * @return <code>null</code> if unsigned
	 */
	public SignatureStateNode getSignatureStateNode() {
		// Cached the same way as the certificate node; an unsigned request keeps returning null.
		if (signatureStateNode == null) {
			if (myState().getSignatureState() != null) {
				signatureStateNode = new SignatureStateNode(Msg.getString("RevocationRequestStateNode.LabelSignature"), myState().getSignatureState()); //$NON-NLS-1$
			}
		}
		return signatureStateNode;
	}

	private IVSRevocationRequest myState() {
		return (IVSRevocationRequest) getState();
	}

}
