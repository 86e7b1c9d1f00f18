/*
 * Tree node for one validated signature entry. Its child nodes are built lazily from the
 * IVSSignatureEntry state: the signature, the signer certificate, timestamps, attribute
 * certificates and qualification. Each getter builds its node or list on first use and caches it,
 * so later changes to the state are not reflected. A getter whose source state is null returns
 * null and tries again on the next call. The display name comes from the signature level, and the
 * valid message depends on whether qualification is valid.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class SignatureEntryStateNode extends SignatureBasedStateNode {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private List<TimestampStateNode> timestampStateNodes;
	private SignatureStateNode signatureStateNode;
	private CertificateStateNode certificateStateNode;
	private List<CertificateStateNode> attributeCertificateStateNodes;
	private SignatureQualificationStateNode qualificationStateNode;

	public SignatureEntryStateNode(IValidationState target) {
		super(target);
	}

	public SignatureEntryStateNode(String displayName, IValidationState target) {
		super(displayName, target);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new SignatureEntryStateControl(parent, this);
	}

	/**
	 * A list is built only when the state reports attribute certificates; an empty list gives an
	 * empty cached list, not null.
	 */
	public List<CertificateStateNode> getAttributeCertificateStateNodes() {
		if (attributeCertificateStateNodes == null
				&& myState().getAttributeCertificateStates() != null) {
			attributeCertificateStateNodes = new ArrayList<CertificateStateNode>();
			// The double cast through the raw List retypes the elements without checking them; a
			// non-IVSCertificate element fails later, in the loop.
			List<IVSCertificate> acStates = (List<IVSCertificate>) (List) myState()
					.getAttributeCertificateStates();
			for (IVSCertificate certificate : acStates) {
				// Every attribute certificate gets the same display label.
				AttributeCertificateStateNode node = new AttributeCertificateStateNode(
						Msg.getString("SignatureEntryStateNode.LabelAttributeCertificate"), certificate); //$NON-NLS-1$
				attributeCertificateStateNodes.add(node);
			}
		}
		return attributeCertificateStateNodes;
	}

	public CertificateStateNode getCertificateStateNode() {
		if (certificateStateNode == null
				&& myState().getCertificateState() != null) {
			// The signer certificate is shown as a KeyCertificateStateNode but returned as its
			// CertificateStateNode supertype.
			certificateStateNode = new KeyCertificateStateNode(
					Msg.getString("SignatureEntryStateNode.LabelSignerCertificate"), //$NON-NLS-1$
					myState().getCertificateState());
		}
		return certificateStateNode;
	}

	@Override
	public List<IStateNode> getChildren() {
		// Child order is fixed: signature, signer certificate, timestamps, attribute certificates,
		// qualification. Parts whose getter returns null are left out.
		List<IStateNode> result = new ArrayList<IStateNode>();
		if (getSignatureStateNode() != null) {
			result.add(getSignatureStateNode());
		}
		if (getCertificateStateNode() != null) {
			result.add(getCertificateStateNode());
		}
		if (getTimestampStateNodes() != null) {
			result.addAll(getTimestampStateNodes());
		}
		if (getAttributeCertificateStateNodes() != null) {
			result.addAll(getAttributeCertificateStateNodes());
		}
		if (getQualificationStateNode() != null) {
			result.add(getQualificationStateNode());
		}
		return result;
	}

	@Override
	protected String getDefaultName() {
		// Matches exact level strings only; a null or any other value falls back to the default
		// label.
		String signatureLevel = myState().getSignatureLevel();
		if ("simple/advanced".equals(signatureLevel)) { //$NON-NLS-1$
			return Msg.getString("SignatureEntryStateNode.LabelSignature"); //$NON-NLS-1$
		}
		if ("qualified".equals(signatureLevel)) { //$NON-NLS-1$
			return Msg.getString("SignatureEntryStateNode.LabelQualifiedSignature"); //$NON-NLS-1$
		}
		return Msg.getString("SignatureEntryStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg
				.getString("SignatureEntryStateNode.PrimaryMessageInvalid", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg
				.getString("SignatureEntryStateNode.PrimaryMessageUndefined", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg
				.getString("SignatureEntryStateNode.PrimaryMessageUnknown", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryValidMessage() {
		// Qualified wording is used only when a qualification state exists and reports valid.
		if (isQualified()) {
			return Msg
					.getString("SignatureEntryStateNode.PrimaryMessageValidQualified", getName()); //$NON-NLS-1$
		}
		return Msg
				.getString("SignatureEntryStateNode.PrimaryMessageValid", getName()); //$NON-NLS-1$
	}

	public SignatureQualificationStateNode getQualificationStateNode() {
		if (qualificationStateNode == null
				&& myState().getQualificationState() != null) {
			qualificationStateNode = new SignatureQualificationStateNode(
					Msg.getString("SignatureEntryStateNode.LabelQualified"), //$NON-NLS-1$
					myState().getQualificationState());
		}
		return qualificationStateNode;
	}

	public SignatureStateNode getSignatureStateNode() {
		if (signatureStateNode == null && myState().getSignatureState() != null) {
			signatureStateNode = new SignatureStateNode(
					Msg.getString("SignatureEntryStateNode.LabelSignature"), //$NON-NLS-1$
					myState().getSignatureState());
		}
		return signatureStateNode;
	}

	public List<TimestampStateNode> getTimestampStateNodes() {
		if (timestampStateNodes == null && myState().getTimestampStates() != null) {
			timestampStateNodes = new ArrayList<TimestampStateNode>();
			// Same unchecked retyping as for attribute certificates; each timestamp gets the same
			// label.
			List<IVSTimestamp> tsStates = (List<IVSTimestamp>) (List) myState().getTimestampStates();
			for (IVSTimestamp timestamp : tsStates) {
				TimestampStateNode node = new TimestampStateNode(
						Msg.getString("SignatureEntryStateNode.LabelTimestamp"), timestamp); //$NON-NLS-1$
				timestampStateNodes.add(node);
			}
		}
		return timestampStateNodes;
	}

	protected boolean isQualified() {
		IVSQualification qualificationState = myState().getQualificationState();
		// No qualification state counts as not qualified, so the plain valid message is used.
		if (qualificationState == null) {
			return false;
		}
		return qualificationState.isValid();
	}

	protected IVSSignatureEntry myState() {
		// The node's state must be an IVSSignatureEntry, or this cast throws ClassCastException.
		return (IVSSignatureEntry) getState();
	}

}
