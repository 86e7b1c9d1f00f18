/*
 * Lists the qualified-certificate statements of an IQCInfo as label/value rows. Every row starts
 * with a default text ("none", or "no" for liability) that is replaced only when the info holds a
 * value. Absent values are marked as null for the ICCSN and generation date, -1.0 for the monetary
 * limit, -1 for the retention period, and false for the two flags. The constructor stores the info
 * before calling initialize(), so anything reached from there through getInfo() sees it and not
 * null.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IQCInfo;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class QCStatementsControl extends InfoSetBasedControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private IQCInfo info;

	/**
	 * Shared by all instances and set up in the static block to print at least one integer digit
	 * and exactly two fraction digits in the default locale, so 1500 prints as "1,500.00" in an
	 * English locale.
	 */
	private static NumberFormat CURRENCY_FORMAT = null;

	private static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();
	
	static {
		CURRENCY_FORMAT = NumberFormat.getInstance();
		CURRENCY_FORMAT.setMinimumIntegerDigits(1);
		CURRENCY_FORMAT.setMinimumFractionDigits(2);
		CURRENCY_FORMAT.setMaximumFractionDigits(2);
	}

	public QCStatementsControl(Composite parent, IQCInfo info) {
		super(parent, SWT.NONE);
		this.info = info;

		initialize();
	}

	@Override
	protected IInfoSet createInfoSet() {
		InfoSet result = new InfoSet();

		// This local named info hides the field, so the rest of the method reads the QC info only
		// through getInfo().
		Info info = new Info(Msg.getString("QCStatementsControl.LabelStoredOnSSCD"), Msg.getString("QCStatementsControl.LabelNone")); //$NON-NLS-1$ //$NON-NLS-2$
		if (getInfo().isStoredOnSSCD()) {
			info.setText(Msg.getString("QCStatementsControl.LabelYes")); //$NON-NLS-1$
		}
		result.addInfo(info);

		Info infoICCSN = new Info(Msg.getString("QCStatementsControl.LabelICCSN"), Msg.getString("QCStatementsControl.LabelNone")); //$NON-NLS-1$ //$NON-NLS-2$
		if (getInfo().getICCSN() != null) {
			// The serial bytes are shown as hex text through HexTools and not decoded further.
			infoICCSN.setText(HexTools.bytesToHexString(getInfo().getICCSN()));
		}
		result.addInfo(infoICCSN);

		Info infoLimitValue = new Info(Msg.getString("QCStatementsControl.LabelMonetaryLimit"), Msg.getString("QCStatementsControl.LabelNone")); //$NON-NLS-1$ //$NON-NLS-2$
		// -1 marks an undefined value
		if (getInfo().getLimitValue() != -1.0) {
			// The currency comes before the amount and is separated by one space; with "EUR" and
			// 1500.0 this gives "EUR 1,500.00" in an English locale.
			String currencyValue = getInfo().getLimitCurrency() + " " + CURRENCY_FORMAT.format(getInfo().getLimitValue()); //$NON-NLS-1$
			infoLimitValue.setText(currencyValue);
		}
		result.addInfo(infoLimitValue);

		Info infoRetentionPeriod = new Info(Msg.getString("QCStatementsControl.LabelRetentionPeriod"), Msg.getString("QCStatementsControl.LabelNone")); //$NON-NLS-1$ //$NON-NLS-2$
		if (getInfo().getRetentionPeriod() != -1) {
			// The period is passed as a parameter to a message pattern, so the wording and unit
			// around the number come from the bundle.
			String rVal = Msg.getString("QCStatementsControl.ValueRetentionPeriod", //$NON-NLS-1$
					String.valueOf(getInfo().getRetentionPeriod()));
			infoRetentionPeriod.setText(rVal);
		}
		result.addInfo(infoRetentionPeriod);

		Info infoGenerationDate = new Info(Msg.getString("QCStatementsControl.LabelGenerationDate"), Msg.getString("QCStatementsControl.LabelNone")); //$NON-NLS-1$ //$NON-NLS-2$
		if (getInfo().getGenerationDate() != null) {
			infoGenerationDate.setText(DATE_FORMAT.format(getInfo().getGenerationDate()));
		}
		result.addInfo(infoGenerationDate);

		// Unlike the other rows, the default here is "no" rather than "none", since the flag is a
		// boolean with no absent state.
		Info infoNoLiability = new Info(Msg.getString("QCStatementsControl.LabelLiabilityLimited"), Msg.getString("QCStatementsControl.LabelNo")); //$NON-NLS-1$ //$NON-NLS-2$
		if (getInfo().isLiabilityLimited()) {
			infoNoLiability.setText(Msg.getString("QCStatementsControl.LabelYes")); //$NON-NLS-1$
		}
		result.addInfo(infoNoLiability);

		return result;
	}

	public IQCInfo getInfo() {
		return info;
	}

}
