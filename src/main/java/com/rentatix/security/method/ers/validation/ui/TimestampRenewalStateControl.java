/*
 * Overview panel for a timestamp renewal validation node, listing signature algorithm, key size,
 * validity end and renewal date in an InfoSetControl built by customizeOverview. The values come
 * from the node's IVSTimestampRenewal state through getState, and both dates use one shared
 * default date-time format.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.StateNode;
import com.rentatix.security.method.ers.validation.TimestampRenewalStateNode;

import de.obvara.security.method.ers.validation.IVSTimestampRenewal;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class TimestampRenewalStateControl extends CommonStateControl {

	private static MessageBundle Msg = PACKAGE.Messages;

	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	public TimestampRenewalStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();

		Info info = new Info(Msg.getString(
				"TimestampRenewalStateControl.LabelSignatureAlgorithm"), //$NON-NLS-1$
				getState().getSignatureAlgorithm());
		infoSet.addInfo(info);

		// The key size is turned into text with String.valueOf, so a 2048-bit key shows as 2048; a
		// value of zero is shown as 0, not hidden.
		info = new Info(Msg.getString(
				"TimestampRenewalStateControl.LabelKeyBitSize"), //$NON-NLS-1$
				String.valueOf(getState().getKeyBitSize()));
		infoSet.addInfo(info);

		// Date entries start with only a label and get text when the date is present, so a missing
		// validity end or renewal date shows an empty value instead of removing the row.
		info = new Info(Msg
				.getString("TimestampRenewalStateControl.LabelValidityEnd")); //$NON-NLS-1$
		Date validityDate = getState().getValidityEndDate();
		if (validityDate != null) {
			info.setText(DATE_FORMAT.format(validityDate));
		}
		infoSet.addInfo(info);
		// The info variable is reused for a fresh entry; the previous entry is already in the set.
		info = new Info(Msg
				.getString("TimestampRenewalStateControl.LabelRenewal")); //$NON-NLS-1$
		Date renewalDate = getState().getRenewalDate();
		if (renewalDate != null) {
			info.setText(DATE_FORMAT.format(renewalDate));
		}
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

	@Override
	public TimestampRenewalStateNode getNode() {
		return (TimestampRenewalStateNode) super.getNode();
	}

	protected IVSTimestampRenewal getState() {
		return getNode().getState();
	}

}
