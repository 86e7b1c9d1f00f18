/*
 * Shows the fields of a timestamp token as a table of name/value rows. The constructor stores the
 * ITimestampInfo and then calls initialize(). createInfoSet reads the token through getTimestamp
 * and adds one row per field in a fixed order: generation time, policy, hash algorithm, hash
 * value, serial number, ordering, nonce and TSA name. A missing value leaves its row without text
 * rather than dropping the row.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.certificate.info.X500PrincipalInfo;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TimestampDetailsControl extends InfoSetBasedControl {
	/**
	 * Our message bundle
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Our date/time format
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	/**
	 * the timestamp
	 */
	private ITimestampInfo timestamp;

	/**
	 * Create new control
	 * 
	 * @param parent
	 *            Parent composite
	 * @param timestamp
	 *            Timestamp info
	 */
	public TimestampDetailsControl(Composite parent, ITimestampInfo timestamp) {
		super(parent, SWT.NONE);

		// Set before initialize() so the field is already filled if the info set is built during
		// initialization; createInfoSet dereferences it without a null check.
		this.timestamp = timestamp;

		initialize();
	}

	@Override
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();
		infoSet.setTitleLabel(Msg.getString("TimestampDetailsControl.LabelName")); //$NON-NLS-1$
		infoSet.setTextLabel(Msg.getString("TimestampDetailsControl.LabelValue")); //$NON-NLS-1$

		// Gen time
		infoSet.addInfo(new Info(Msg.getString("TimestampDetailsControl.LabelGenTime"), //$NON-NLS-1$
				format(getTimestamp().getGenTime())));

		// Policy
		Info info = new Info(Msg.getString("TimestampDetailsControl.LabelPolicyIdentification")); //$NON-NLS-1$
		String policy = getTimestamp().getPolicy();
		if (policy != null) {
			// Only this one policy identifier is replaced by a localized label; any other
			// identifier is shown as the raw string.
			if ("1.3.36.8.1.1".equals(policy)) { //$NON-NLS-1$
				policy = Msg.getString("TimestampDetailsControl.PolicySigGCompliant"); //$NON-NLS-1$
			}
			info.setText(policy);
		}
		infoSet.addInfo(info);

		// Hash algorithm
		info = new Info(Msg.getString("TimestampDetailsControl.LabelHashAlgorithm")); //$NON-NLS-1$
		String algorithmName = getTimestamp().getMessageImprintAlgorithmName();
		if (algorithmName != null) {
			info.setText(algorithmName);
		}
		infoSet.addInfo(info);

		// Hash value
		info = new Info(Msg.getString("TimestampDetailsControl.LabelHashValue")); //$NON-NLS-1$
		byte[] hash = getTimestamp().getMessageImprintHash();
		if (hash != null) {
			// The message imprint is shown as a hex string of the raw hash bytes.
			info.setText(HexTools.bytesToHexString(hash));
		}
		infoSet.addInfo(info);

		// Serial number
		info = new Info(Msg.getString("TimestampDetailsControl.LabelSerialNumber")); //$NON-NLS-1$
		BigInteger si = getTimestamp().getSerialNumber();
		if (si != null) {
			// Serial number and nonce are printed in decimal via BigInteger.toString.
			info.setText(si.toString());
		}
		infoSet.addInfo(info);

		// Ordered
		info = new Info(Msg.getString("TimestampDetailsControl.LabelOrdered")); //$NON-NLS-1$
		// A null ordering leaves the row blank, which differs from the explicit "No" shown for
		// false.
		Boolean ordered = getTimestamp().getOrdering();
		if (ordered != null) {
			if (ordered.booleanValue()) {
				info.setText(Msg.getString("TimestampDetailsControl.ValueYes")); //$NON-NLS-1$
			}
			else {
				info.setText(Msg.getString("TimestampDetailsControl.ValueNo")); //$NON-NLS-1$
			}
		}
		infoSet.addInfo(info);

		// Nonce
		info = new Info(Msg.getString("TimestampDetailsControl.LabelNonce")); //$NON-NLS-1$
		BigInteger nonce = getTimestamp().getNonce();
		if (nonce != null) {
			info.setText(nonce.toString());
		}
		infoSet.addInfo(info);

		// TSA info
		info = new Info(Msg.getString("TimestampDetailsControl.LabelTSA")); //$NON-NLS-1$
		if (getTimestamp().getTsa() != null) {
			// The common name is shown; the full name only when there is no common name
			X500PrincipalInfo prinfo = new X500PrincipalInfo(getTimestamp().getTsa());
			String cname = prinfo.getCommonName();
			// An empty common name counts as absent, so the full principal name is used, as it is
			// when there is no common name at all.
			if (cname == null || cname.length() == 0) {
				info.setText(prinfo.getName());
			}
			else {
				info.setText(cname);
			}
		}
		infoSet.addInfo(info);

		return infoSet;
	}

	/**
	 * Format date/time
	 * 
	 * @param date
	 *            The date to format
	 * @return Date/time string
	 */
	protected String format(Date date) {
		// Null passes through, giving the generation time row empty text.
		if (date == null)
			return null;
		return DATE_FORMAT.format(date);
	}

	/**
	 * Get the timestamp
	 * 
	 * @return timestamp
	 */
	public ITimestampInfo getTimestamp() {
		return timestamp;
	}

	@Override
	protected boolean isTableStyle() {
		return true;
	}
}
