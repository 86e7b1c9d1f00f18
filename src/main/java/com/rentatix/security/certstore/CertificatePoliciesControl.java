/*
 * Shows which qualified certificate statements a certificate carries, as a two-column grid of bold
 * captions and value labels. Every value starts as "No", or "None" for the limit value. The
 * certificate's QC statements are then read, and each recognized statement id overwrites its row
 * with "Yes" or, for the limit value, a currency code and amount. The bold font is created here
 * and released by a dispose listener when the widget goes away.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.qualified.Iso4217CurrencyCode;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CertificatePoliciesControl extends Composite {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Shared by all instances and set up once in the static block: at least one integer digit and
	 * exactly two fraction digits, with grouping and separators from the default locale.
	 */
	private static NumberFormat CURRENCY_FORMAT = null;

	static {
		CURRENCY_FORMAT = DecimalFormat.getInstance();
		CURRENCY_FORMAT.setMinimumIntegerDigits(1);
		CURRENCY_FORMAT.setMinimumFractionDigits(2);
		CURRENCY_FORMAT.setMaximumFractionDigits(2);
	}

	/**
	 * Owned by this control: created in initialize() and released in onDispose(), because SWT
	 * fonts must be disposed explicitly.
	 */
	private Font fontBold;

	private final IX509Certificate certificate;

	/**
	 * @param parent
	 * @param style
	 * @param certificate
	 */
	public CertificatePoliciesControl(Composite parent, int style,
			IX509Certificate certificate) {
		super(parent, style);
		// Must be assigned before initialize() runs, since initialize() reads the certificate
		// through getCertificate().
		this.certificate = certificate;
		initialize();
	}

	/**
	 * @return Returns the certificate.
	 */
	public IX509Certificate getCertificate() {
		return certificate;
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginBottom = 5;
		gridLayout.marginTop = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		fontBold = new Font(getDisplay(), "Arial", 8, SWT.BOLD); //$NON-NLS-1$
		// Each caption label is followed by its value label, so the two-column grid pairs them row
		// by row, and the order of creation fixes the order of the rows.
		Label id_etsi_qcs_QcCompliance = new Label(this, 4);
		id_etsi_qcs_QcCompliance.setLayoutData(new GridData());
		id_etsi_qcs_QcCompliance
				.setText(Msg
						.getString("CertificatePoliciesControl.id_etsi_qcs_QcCompliance")); //$NON-NLS-1$
		id_etsi_qcs_QcCompliance.setFont(fontBold);
		id_etsi_qcs_QcCompliance.setForeground(getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		Label id_etsi_qcs_QcComplianceLabel = new Label(this, SWT.NONE);
		id_etsi_qcs_QcComplianceLabel
				.setText(Msg
						.getString("CertificatePoliciesControl.LabelNo")); //$NON-NLS-1$
		Label id_qcs_pkixQCSyntax_v1 = new Label(this, 4);
		id_qcs_pkixQCSyntax_v1.setLayoutData(new GridData());
		id_qcs_pkixQCSyntax_v1
				.setText(Msg
						.getString("CertificatePoliciesControl.id_qcs_pkixQCSyntax_v1")); //$NON-NLS-1$
		id_qcs_pkixQCSyntax_v1.setFont(fontBold);
		id_qcs_pkixQCSyntax_v1.setForeground(getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		Label id_qcs_pkixQCSyntax_v1Label = new Label(this, SWT.NONE);
		id_qcs_pkixQCSyntax_v1Label
				.setText(Msg
						.getString("CertificatePoliciesControl.LabelNo")); //$NON-NLS-1$
		Label id_qcs_pkixQCSyntax_v2 = new Label(this, 4);
		id_qcs_pkixQCSyntax_v2.setLayoutData(new GridData());
		id_qcs_pkixQCSyntax_v2
				.setText(Msg
						.getString("CertificatePoliciesControl.id_qcs_pkixQCSyntax_v2")); //$NON-NLS-1$
		id_qcs_pkixQCSyntax_v2.setFont(fontBold);
		id_qcs_pkixQCSyntax_v2.setForeground(getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		Label id_qcs_pkixQCSyntax_v2Label = new Label(this, SWT.NONE);
		id_qcs_pkixQCSyntax_v2Label
				.setText(Msg
						.getString("CertificatePoliciesControl.LabelNo")); //$NON-NLS-1$
		Label id_etsi_qcs_QcSSCD = new Label(this, 4);
		id_etsi_qcs_QcSSCD.setLayoutData(new GridData());
		id_etsi_qcs_QcSSCD
				.setText(Msg
						.getString("CertificatePoliciesControl.id_etsi_qcs_QcSSCD")); //$NON-NLS-1$
		id_etsi_qcs_QcSSCD.setFont(fontBold);
		id_etsi_qcs_QcSSCD.setForeground(getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		Label id_etsi_qcs_QcSSCDLabel = new Label(this, SWT.NONE);
		id_etsi_qcs_QcSSCDLabel
				.setText(Msg
						.getString("CertificatePoliciesControl.LabelNo")); //$NON-NLS-1$
		Label id_etsi_qcs_LimiteValue = new Label(this, 4);
		id_etsi_qcs_LimiteValue.setLayoutData(new GridData());
		id_etsi_qcs_LimiteValue
				.setText(Msg
						.getString("CertificatePoliciesControl.id_etsi_qcs_LimiteValue")); //$NON-NLS-1$
		id_etsi_qcs_LimiteValue.setFont(fontBold);
		id_etsi_qcs_LimiteValue.setForeground(getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		Label id_etsi_qcs_LimiteValueLabel = new Label(this, SWT.NONE);
		// This row defaults to "None" instead of "No" because it holds an amount once a matching
		// statement is found.
		id_etsi_qcs_LimiteValueLabel
				.setText(Msg
						.getString("CertificatePoliciesControl.LabelNone")); //$NON-NLS-1$

		ASN1Sequence qcStatements = null;
		try {
			// A read failure is only printed; qcStatements stays null and every row keeps its
			// default text.
			qcStatements = CertificateTools.getQCStatements(getCertificate());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (qcStatements != null) {
			Enumeration objs = qcStatements.getObjects();
			while (objs.hasMoreElements()) {
				DERObject object = (DERObject) objs.nextElement();
				// Statements with other ids are skipped. If the limit value statement appears more
				// than once, the last one decides the text.
				QCStatement statement = QCStatement.getInstance(object);
				if (QCStatement.id_etsi_qcs_QcCompliance.equals(statement
						.getStatementId())) {
					id_etsi_qcs_QcComplianceLabel
							.setText(Msg
									.getString("CertificatePoliciesControl.LabelYes")); //$NON-NLS-1$
				} else if (QCStatement.id_qcs_pkixQCSyntax_v1
						.equals(statement.getStatementId())) {
					id_qcs_pkixQCSyntax_v1Label
							.setText(Msg
									.getString("CertificatePoliciesControl.LabelYes")); //$NON-NLS-1$
				} else if (QCStatement.id_qcs_pkixQCSyntax_v2
						.equals(statement.getStatementId())) {
					id_qcs_pkixQCSyntax_v2Label
							.setText(Msg
									.getString("CertificatePoliciesControl.LabelYes")); //$NON-NLS-1$
				} else if (QCStatement.id_etsi_qcs_QcSSCD.equals(statement
						.getStatementId())) {
					id_etsi_qcs_QcSSCDLabel
							.setText(Msg
									.getString("CertificatePoliciesControl.LabelYes")); //$NON-NLS-1$
				} else if (QCStatement.id_etsi_qcs_LimiteValue
						.equals(statement.getStatementId())) {
					MonetaryValue monetaryValue = MonetaryValue
							.getInstance(statement.getStatementInfo());
					Iso4217CurrencyCode currency = monetaryValue.getCurrency();
					// The amount is scaled by ten to the power of the exponent; for example,
					// amount 25 with exponent 3 gives 25 × 1000 = 25000.0, shown as "EUR
					// 25,000.00" in a US English locale when the currency code is EUR.
					double value = monetaryValue.getAmount().doubleValue()
							* Math.pow(10, monetaryValue.getExponent()
									.doubleValue());
					id_etsi_qcs_LimiteValueLabel.setText(currency
							.getAlphabetic()
							+ " " //$NON-NLS-1$
							+ CURRENCY_FORMAT.format(value));
				}
			}
		}
		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
	}

	protected void onDispose() {
		// The isDisposed check makes a second call harmless.
		if (fontBold != null && !fontBold.isDisposed()) {
			fontBold.dispose();
		}
	}
}
