/*
 * Detail view for a mathematical signature state. On the overview tab it adds an info table with
 * the encryption algorithm and the signature bytes in hex. createInfoSet gathers these entries and
 * returns null when there are none, in which case customizeOverview adds nothing.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSMathematicalSignature;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class MathematicalSignatureStateControl extends CommonStateControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public MathematicalSignatureStateControl(Composite parent,
			MathematicalSignatureStateNode node) {
		super(parent, node);
	}

	/**
	 * Each entry is added only when its value is non-null, so the set holds zero, one or two
	 * items. An empty set is returned as null.
	 */
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();
		IVSMathematicalSignature myState = getSignatureState();
		if (myState != null) {
			String algorithm = myState.getEncryptionAlgorithm();
			if (algorithm != null) {
				Info info = new Info(
						Msg.getString("SignatureStateControl.LabelSignatureAlgorithm"));
				info.setText(algorithm);
				infoSet.addInfo(info);
			}
			byte[] rawSignature = myState.getSignature();
			if (rawSignature != null) {
				Info info = new Info(
						Msg.getString("SignatureStateControl.LabelSignature"));
				// HexTools renders the raw signature bytes as a hex string.
				info.setText(HexTools.bytesToHexString(rawSignature));
				infoSet.addInfo(info);
			}
		}
		if (infoSet.size() > 0) {
			return infoSet;
		}
		return null;
	}

	@Override
	protected void customizeOverview(Composite tabComposite) {
		IInfoSet infoSet = createInfoSet();
		// The info control is skipped entirely when the state has neither an algorithm nor a
		// signature.
		if (infoSet != null) {
			InfoSetControl infoSetControl = new InfoSetControl(tabComposite,
					infoSet, false);
			infoSetControl.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
					true, false));
		}
	}

	/**
	 * Assumes the node's state is an IVSMathematicalSignature; any other type makes the cast
	 * throw.
	 */
	protected IVSMathematicalSignature getSignatureState() {
		return (IVSMathematicalSignature) getNode().getState();
	}

}
