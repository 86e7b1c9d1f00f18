/*
 * Shows a short summary of an X509 CRL as a list of labelled values. The values are the issuer and
 * the this-update and next-update times. The values are gathered into an info set first. That set
 * is then handed to an InfoSetControl that fills this composite.
 */
package com.rentatix.security.crlstore;

import com.rentatix.security.app.validation.details.InfoSetControl;

import de.obvara.security.certificate.info.X500PrincipalInfo;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CRLOverviewControl extends Composite {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private IX509CRL crl;

	/**
	 * The CRL must be stored before initialize, and it must not be null, because createInfoSet
	 * reads it directly.
	 */
	public CRLOverviewControl(Composite parent, IX509CRL crl) {
		super(parent, SWT.NONE);
		this.crl = crl;
		initialize();
	}

	protected IInfoSet createInfoSet(IX509CRL crl) {
		InfoSet infoList = new InfoSet();
		X500PrincipalInfo issuerPrincipalInfo = new X500PrincipalInfo(crl
				.getIssuerX500Principal());
		// The issuer is shown by its common name; when that is null or empty the full principal
		// name is used instead.
		String subject = issuerPrincipalInfo.getCommonName();
		if (subject == null || subject.length() == 0) {
			subject = issuerPrincipalInfo.getName();
		}
		infoList.addInfo(new Info(Msg.getString("CRLOverviewControl.LabelIssuer",
				new Object[0]), subject)); //$NON-NLS-1$
		infoList.addInfo(new Info(Msg.getString(
				"CRLOverviewControl.LabelThisUpdate", new Object[0]), //$NON-NLS-1$
				format(crl.getThisUpdate())));
		infoList.addInfo(new Info(Msg.getString(
				"CRLOverviewControl.LabelNextUpdate", new Object[0]), //$NON-NLS-1$
				format(crl.getNextUpdate())));

		return infoList;
	}

	/**
	 * A null date, such as an absent next update, yields a null value rather than an exception.
	 * Other dates use the default locale's date-time style.
	 */
	protected String format(Date date) {
		if (date == null) {
			return null;
		}
		return DateFormat.getDateTimeInstance().format(date);
	}

	public IX509CRL getCrl() {
		return crl;
	}

	protected void initialize() {
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
		IInfoSet infoSet = createInfoSet(crl);
		// The info-set control takes the whole composite and grows with it in both directions.
		InfoSetControl infoSetControl = new InfoSetControl(this, infoSet, false);
		infoSetControl
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
}
