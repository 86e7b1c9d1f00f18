/*
 * Overview for a signature validation state. It shows how many digests there are and, when the
 * mathematical signature state supplies them, the signature algorithm and the signature value as
 * hex. customizeOverview builds these rows and puts them in an InfoSetControl.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSMathematicalSignature;
import de.obvara.security.validation.IVSSignature;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class SignatureStateControl extends CommonStateControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public SignatureStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	/**
	 * Requires getDigestStates() to be non-null. For example, two digests plus an algorithm and a
	 * signature value give three rows: 2, the algorithm name, and the hex string of the bytes.
	 */
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();
		Info info = new Info(Msg.getString("SignatureStateControl.LabelDigestsCount")); //$NON-NLS-1$
		// The count row is always added, even when there are no digests, in which case it shows 0.
		info.setText(String.valueOf(getSignatureState().getDigestStates().length));
		infoSet.addInfo(info);
		IVSMathematicalSignature sigValue = getSignatureState().getSignatureState();
		// Without a mathematical signature state, only the count row is shown; the algorithm and
		// value rows are each skipped when their value is null.
		if (sigValue != null) {
			String alg = sigValue.getEncryptionAlgorithm();
			if (alg != null) {
				info = new Info(Msg.getString("SignatureStateControl.LabelSignatureAlgorithm")); //$NON-NLS-1$
				info.setText(alg);
				infoSet.addInfo(info);
			}
			byte[] value = sigValue.getSignature();
			if (value != null) {
				info = new Info(Msg.getString("SignatureStateControl.LabelSignature")); //$NON-NLS-1$
				info.setText(HexTools.bytesToHexString(value));
				infoSet.addInfo(info);
			}
		}
		if (infoSet.size() > 0) {
			return infoSet;
		}
		return null;
	}

	@Override
	protected void customizeOverview(Composite composite) {
		IInfoSet infoSet = createInfoSet();
		// No control is created when createInfoSet returns null.
		if (infoSet != null) {
			InfoSetControl control = new InfoSetControl(composite, infoSet, false);
			GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
			control.setLayoutData(data);
		}
	}

	protected IVSSignature getSignatureState() {
		// The node's state must be an IVSSignature, or this cast throws ClassCastException.
		return (IVSSignature) getNode().getState();
	}
}
