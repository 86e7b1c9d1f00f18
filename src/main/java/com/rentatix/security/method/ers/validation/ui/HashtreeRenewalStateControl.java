/*
 * Overview panel for a hash tree renewal validation node, showing its digest algorithm, validity
 * end date and renewal date as three labelled entries in an InfoSetControl. Both dates are
 * formatted with a shared default date-time format.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.StateNode;
import com.rentatix.security.method.ers.validation.HashtreeRenewalStateNode;

import de.obvara.security.method.ers.validation.IVSHashtreeRenewal;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class HashtreeRenewalStateControl extends CommonStateControl {

	private static MessageBundle Msg = PACKAGE.Messages;

	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	public HashtreeRenewalStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();

		Info info = new Info(Msg.getString(
				"HashtreeRenewalStateControl.LabelDigestAlgorithm"), //$NON-NLS-1$
				getState().getDigestAlgorithm());
		infoSet.addInfo(info);

		// The entry is built with its label only and gets text only when the date exists, so a
		// missing date still shows the label, with no value, instead of dropping the row.
		info = new Info(Msg
				.getString("HashtreeRenewalStateControl.LabelValidityEnd")); //$NON-NLS-1$
		Date validityDate = getState().getValidityEndDate();
		if (validityDate != null) {
			info.setText(DATE_FORMAT.format(validityDate));
		}
		infoSet.addInfo(info);

		info = new Info(Msg
				.getString("HashtreeRenewalStateControl.LabelRenewal")); //$NON-NLS-1$
		Date renewalDate = getState().getRenewalDate();
		if (renewalDate != null) {
			info.setText(DATE_FORMAT.format(renewalDate));
		}
		infoSet.addInfo(info);

		// customizeOverview treats a null result as nothing to show.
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
	 * Narrows the inherited node; building this control with a node of another type makes this
	 * cast, and so getState, throw ClassCastException.
	 */
	@Override
	public HashtreeRenewalStateNode getNode() {
		return (HashtreeRenewalStateNode) super.getNode();
	}

	protected IVSHashtreeRenewal getState() {
		return getNode().getState();
	}

}
