/*
 * Detail control for a digest validation state. The overview shows the algorithm name and the
 * calculated and signed digests in hex, skipping any that are null. A change-history tab lists
 * descriptions of the document changes the state reports after the signature.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.MessagesControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IDocumentChange;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class DigestStateControl extends CommonStateControl {
	static private final MessageBundle Msg = PACKAGE.Messages;

	public DigestStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	@Override
	protected void createCustomTabs() {
		// A null change list creates no tab. An empty list still creates the tab, with no messages
		// in it.
		List<IValidationMessage> msgs = getChangeMessages();
		if (msgs == null) {
			return;
		}
		Composite dateTimeTab = createTabComposite(Msg
				.getString("DigestStateControl.LabelChangeHistory")); //$NON-NLS-1$
		MessagesControl dateTimeControl = new MessagesControl(dateTimeTab, false);
		dateTimeControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		dateTimeControl.setMessages(msgs);
	}

	/**
	 * Each row is added only when its value is non-null. If all three are null, null is returned
	 * instead of an empty set, and customizeOverview then adds nothing.
	 */
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();

		IVSDigest state = (IVSDigest) getNode().getState();

		String algorithmName = state.getAlgorithmName();
		if (algorithmName != null) {
			Info info = new Info(Msg
					.getString("DigestStateControl.LabelDigestAlgorithm")); //$NON-NLS-1$
			info.setText(algorithmName);
			infoSet.addInfo(info);
		}

		byte[] computedDigest = state.getCalculatedDigest();
		if (computedDigest != null) {
			Info info = new Info(Msg
					.getString("DigestStateControl.LabelCalculatedDigest")); //$NON-NLS-1$
			// Digest bytes are shown as a hex string so the calculated and signed values can be
			// compared by eye.
			String description = HexTools.bytesToHexString(computedDigest);
			info.setText(description);
			infoSet.addInfo(info);
		}

		byte[] referenceDigest = state.getReferenceDigest();
		if (referenceDigest != null) {
			Info info = new Info(Msg
					.getString("DigestStateControl.LabelSignedDigest")); //$NON-NLS-1$
			String description = HexTools.bytesToHexString(referenceDigest);
			info.setText(description);
			infoSet.addInfo(info);
		}

		if (infoSet.size() > 0) {
			return infoSet;
		}
		return null;
	}

	@Override
	protected void customizeOverview(Composite parent) {
		// Skipping a null set keeps the overview free of an empty info control.
		IInfoSet infoSet = createInfoSet();
		if (infoSet != null) {
			InfoSetControl info1Control = new InfoSetControl(parent, infoSet,
					false);
			info1Control.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
					false));
		}
	}

	/**
	 * Converts each change into its description message, in the order the state lists the changes,
	 * and keeps null distinct from an empty list.
	 */
	protected List<IValidationMessage> getChangeMessages() {
		List<IDocumentChange> changes = getChanges();
		if (changes == null) {
			return null;
		}

		List<IValidationMessage> result = new ArrayList<IValidationMessage>();

		for (IDocumentChange change : changes) {
			result.add(change.getDescription());
		}

		return result;
	}

	protected List<IDocumentChange> getChanges() {
		// Requires the node's state to be an IVSDigest.
		IVSDigest state = (IVSDigest) getNode().getState();
		return state.getSubsequentChanges();
	}

}
