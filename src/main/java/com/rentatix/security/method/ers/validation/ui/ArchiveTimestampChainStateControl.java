/*
 * Overview panel for an archive timestamp chain validation node: customizeOverview builds a
 * one-entry info set holding the chain's digest algorithm and shows it in an InfoSetControl that
 * fills the width.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.StateNode;
import com.rentatix.security.method.ers.validation.ArchiveTimestampChainStateNode;

import de.obvara.security.method.ers.validation.IVSArchiveTimestampChain;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ArchiveTimestampChainStateControl extends CommonStateControl {

	private static MessageBundle Msg = PACKAGE.Messages;

	public ArchiveTimestampChainStateControl(Composite parent,
			StateNode stateNode) {
		super(parent, stateNode);
	}

	/**
	 * Returns null instead of an empty set so that customizeOverview can skip creating the info
	 * control.
	 */
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();

		Info info = new Info(Msg.getString(
				"ArchiveTimestampChainStateControl.LabelDigestAlgorithm"), //$NON-NLS-1$
				getState().getDigestAlgorithm());
		infoSet.addInfo(info);

		return (infoSet.size() > 0) ? infoSet : null;
	}

	@Override
	protected void customizeOverview(Composite comp) {
		IInfoSet infoSet = createInfoSet();
		if (infoSet != null) {
			Composite infoSetComp = new InfoSetControl(comp, infoSet, false);
			infoSetComp.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
					false));
		}
	}

	/**
	 * Narrows the inherited node to the chain node type; the cast throws ClassCastException if the
	 * control was built with another StateNode subtype.
	 */
	@Override
	public ArchiveTimestampChainStateNode getNode() {
		return (ArchiveTimestampChainStateNode) super.getNode();
	}

	protected IVSArchiveTimestampChain getState() {
		return getNode().getState();
	}
}
