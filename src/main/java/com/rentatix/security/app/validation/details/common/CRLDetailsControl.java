/*
 * Lists the details of a CRL as title and value rows: this and next update times, issuer, version,
 * signature algorithm and, when it can be read, the CRL number. The constructor stores the CRL
 * before calling initialize, so the createInfoSet hook of InfoSetBasedControl can read it. Dates
 * pass through a shared date-time format that yields null for a missing date.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.text.DateFormat;
import java.util.Date;

import org.bouncycastle.asn1.DERInteger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite to visualize the details of an {@linkplain IX509CRL}
 */
public class CRLDetailsControl extends InfoSetBasedControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Uses the default locale's date and time style, fixed when the class is loaded.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	private IX509CRL crl;

	public CRLDetailsControl(Composite parent, IX509CRL crl) {
		super(parent, SWT.NONE);
		this.crl = crl;
		initialize();
	}

	@Override
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();
		infoSet.setTitleLabel(Msg.getString("CRLDetailsControl.TableLabelTitle")); //$NON-NLS-1$
		infoSet.setTextLabel(Msg.getString("CRLDetailsControl.TableLabelValue")); //$NON-NLS-1$
		infoSet.addInfo(new Info(Msg.getString("CRLDetailsControl.LabelThisUpdate"), //$NON-NLS-1$
				format(crl.getThisUpdate())));
		infoSet.addInfo(new Info(Msg.getString("CRLDetailsControl.LabelNextUpdate"), //$NON-NLS-1$
				format(crl.getNextUpdate())));
		infoSet.addInfo(new Info(Msg.getString("CRLDetailsControl.LabelIssuer"), //$NON-NLS-1$
				crl.getIssuerX500Principal().toString()));
		infoSet.addInfo(new Info(Msg.getString("CRLDetailsControl.LabelVersion"), //$NON-NLS-1$
				Msg.getString("DetailsControl.TextVersion", Integer.valueOf(crl.getVersion())))); //$NON-NLS-1$
		infoSet.addInfo(new Info(Msg.getString("CRLDetailsControl.LabelSignatureAlgorithm"), //$NON-NLS-1$
				crl.getSigAlgName()));
		// The row is added only when getCRLNumber finds and decodes the extension, so a CRL
		// without it shows one row fewer.
		BigInteger crlNumber = getCRLNumber();
		if(crlNumber != null) {
			infoSet.addInfo(new Info(Msg.getString("CRLDetailsControl.LabelCRLNumber"), //$NON-NLS-1$
				crlNumber.toString()));
		}
		return infoSet;
	}

	protected String format(Date date) {
		if (date == null) {
			return null;
		}
		return DATE_FORMAT.format(date);
	}

	public IX509CRL getCRL() {
		return crl;
	}

	/**
	 * Looks up the extension value by OID, parses it as an ASN.1 INTEGER and returns it as a
	 * non-negative BigInteger. For example, an encoded integer 7 gives 7, shown as "7". A missing
	 * extension or an IOException gives null.
	 */
	protected BigInteger getCRLNumber() {
		try {
			// OID of the CRL number extension
			DERInteger i = DERInteger.getInstance(CertificateTools.getExtensionValue(crl,
					"2.5.29.20")); //$NON-NLS-1$
			if(i != null) {
				return i.getPositiveValue();
			}
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Three cases: no key gives an empty string, a key without an encoding gives its toString, and
	 * otherwise the encoded bytes are returned as hex.
	 */
	protected String getPublicKey(IX509PublicKeyCertificate cert) {
		PublicKey publicKey = cert.getPublicKey();
		if (publicKey == null) {
			return ""; //$NON-NLS-1$
		}
		byte[] encoded = publicKey.getEncoded();
		if (encoded == null) {
			return publicKey.toString();
		}
		return HexTools.bytesToHexString(encoded);
	}

	@Override
	protected boolean isTableStyle() {
		return true;
	}

}
