/*
 * Detail control for a qualified-certificate state. It extends the common state view with a
 * validity-policy row and, when QC information is present, with a QCStatementsControl placed in
 * the overview area. getState reads the state through the node, which must be a QCStateNode.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IQCInfo;
import de.obvara.security.validation.IVSQCState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class QCStateControl extends CommonStateControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public QCStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	@Override
	protected void customizeOverview(Composite c) {
		IQCInfo qci = getState().getQcInfo();
		// When the state carries no QC information, no statements panel is added and the overview
		// stays as the superclass builds it.
		if (qci != null) {
			Composite qcComp = new QCStatementsControl(c, qci);
			qcComp.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		}
	}

	@Override
	protected IInfoSet getMainProperties() {
		InfoSet result = new InfoSet();
		// The inherited rows come first, so the validity policy always appears as the last row.
		result.addInfos(super.getMainProperties());

		// The row is created with "-" and replaced only by a non-null policy, so a missing policy
		// still gives a visible row.
		Info info = new Info(Msg.getString("QCStateControl.LabelValidityPolicy"), "-"); //$NON-NLS-1$ //$NON-NLS-2$
		String validityPolicy = getState().getValidityPolicy();
		if (validityPolicy != null) {
			info.setText(validityPolicy);
		}
		result.addInfo(info);

		return result;
	}

	protected IVSQCState getState() {
		// Throws ClassCastException if this control was given a node other than a QCStateNode.
		return (IVSQCState) ((QCStateNode) getNode()).getState();
	}
}
