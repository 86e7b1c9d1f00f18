/*
 * Shows an OCSP response as a name and value table: responder id, production time, version,
 * signature algorithm and signature in hex. The constructor stores the response before calling
 * initialize, and createInfoSet reads it back through getQuery. The rows are added in that fixed
 * order, and every row is present even when its value is null.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class OCSPResponseDetailsControl extends InfoSetBasedControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IOCSPResponse query;

	/**
	 * Uses the default locale's default date and time style.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	public OCSPResponseDetailsControl(Composite parent, IOCSPResponse query) {
		super(parent, SWT.NONE);
		this.query = query;
		initialize();
	}

	@Override
	protected IInfoSet createInfoSet() {
		IOCSPResponse tResponse = getQuery();
		InfoSet set = new InfoSet();
		set.setTitleLabel(Msg.getString("OCSPResponseDetailsControl.LabelName"));  //$NON-NLS-1$
		set.setTextLabel(Msg.getString("OCSPResponseDetailsControl.LabelValue"));  //$NON-NLS-1$

		set.addInfo(new Info((Msg.getString("OCSPResponseDetailsControl.LabelResponderId")), tResponse //$NON-NLS-1$
				.getReponderId()));

		set.addInfo(new Info(Msg.getString("OCSPResponseDetailsControl.LabelProducedAt"), format(tResponse //$NON-NLS-1$
				.getProducedAt())));

		// The version number is inserted into the bundle's version template instead of being shown
		// on its own.
		set.addInfo(new Info((Msg.getString("OCSPResponseDetailsControl.LabelVersion")), Msg.getString("DetailsControl.TextVersion",String.valueOf(tResponse.getVersion())))); //$NON-NLS-1$

		Info infoAlgorithm = new Info((Msg.getString("OCSPResponseDetailsControl.LabelSignatureAlgorithm"))); //$NON-NLS-1$
		infoAlgorithm.setText(tResponse.getSignatureAlgorithm());
		set.addInfo(infoAlgorithm);

		Info infoSignature = new Info((Msg.getString("OCSPResponseDetailsControl.LabelSignature"))); //$NON-NLS-1$
		byte[] signature = tResponse.getSignature();
		// A null signature leaves the row without text instead of failing.
		if (signature != null) {
			infoSignature.setText(HexTools.bytesToHexString(signature));
		}
		set.addInfo(infoSignature);
		return set;
	}

	/**
	 * A null date passes through as null, so a missing production time does not cause an
	 * exception.
	 */
	protected String format(Date date) {
		if (date == null) {
			return null;
		}
		return DATE_FORMAT.format(date);
	}

	public IOCSPResponse getQuery() {
		return query;
	}

	@Override
	protected boolean isTableStyle() {
		return true;
	}

}
