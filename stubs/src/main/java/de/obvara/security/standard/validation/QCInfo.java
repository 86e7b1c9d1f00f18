// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IQCInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.isismtt.ISISMTTObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;

/**
 * The {@link IQCInfo} read from a certificate: the ETSI QC statements (QcSSCD, QcLimitValue,
 * QcRetentionPeriod) and the ISIS-MTT extensions ICCSN, DateOfCertGen and LiabilityLimitationFlag.
 */
public class QCInfo implements IQCInfo {

	/**
	 * @return the info of the certificate, or null when it has none of these statements and
	 *         extensions
	 */
	public static QCInfo create(IX509Certificate certificate) {
		QCInfo info = new QCInfo();
		boolean found = false;
		try {
			ASN1Sequence statements = CertificateTools.getQCStatements(certificate);
			if (statements != null) {
				found = true;
				for (Enumeration<?> e = statements.getObjects(); e.hasMoreElements();) {
					info.readStatement(QCStatement.getInstance(e.nextElement()));
				}
			}
		} catch (Exception e) {
			// unreadable statements are left out
		}
		try {
			DERObject iccsn = CertificateTools.getExtensionValue(certificate,
					ISISMTTObjectIdentifiers.id_isismtt_at_iCCSN.getId());
			if (iccsn != null) {
				found = true;
				info.iccsn = ASN1OctetString.getInstance(iccsn).getOctets();
			}
			DERObject date = CertificateTools.getExtensionValue(certificate,
					ISISMTTObjectIdentifiers.id_isismtt_at_dateOfCertGen.getId());
			if (date != null) {
				found = true;
				info.generationDate = DERGeneralizedTime.getInstance(date).getDate();
			}
			DERObject flag = CertificateTools.getExtensionValue(certificate,
					ISISMTTObjectIdentifiers.id_isismtt_at_liabilityLimitationFlag.getId());
			if (flag != null) {
				found = true;
				info.liabilityLimited = DERBoolean.getInstance(flag).isTrue();
			}
		} catch (Exception e) {
			// unreadable extensions are left out
		}
		return found ? info : null;
	}

	private Date generationDate;

	private byte[] iccsn;

	private boolean liabilityLimited;

	private String limitCurrency;

	private double limitValue = -1;

	private int retentionPeriod = -1;

	private boolean storedOnSSCD;

	protected void readStatement(QCStatement statement) throws IOException {
		String id = statement.getStatementId().getId();
		if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD.getId().equals(id)) {
			storedOnSSCD = true;
		} else if (ETSIQCObjectIdentifiers.id_etsi_qcs_LimiteValue.getId().equals(id)) {
			MonetaryValue value = MonetaryValue.getInstance(statement.getStatementInfo());
			limitValue = new BigDecimal(value.getAmount()).scaleByPowerOfTen(
					value.getExponent().intValue()).doubleValue();
			limitCurrency = value.getCurrency().isAlphabetic() ? value.getCurrency()
					.getAlphabetic() : String.valueOf(value.getCurrency().getNumeric());
		} else if (ETSIQCObjectIdentifiers.id_etsi_qcs_RetentionPeriod.getId().equals(id)) {
			retentionPeriod = DERInteger.getInstance(statement.getStatementInfo()).getValue()
					.intValue();
		}
	}

	public Date getGenerationDate() {
		return generationDate;
	}

	public byte[] getICCSN() {
		return iccsn;
	}

	public String getLimitCurrency() {
		return limitCurrency;
	}

	public double getLimitValue() {
		return limitValue;
	}

	public int getRetentionPeriod() {
		return retentionPeriod;
	}

	public boolean isLiabilityLimited() {
		return liabilityLimited;
	}

	public boolean isStoredOnSSCD() {
		return storedOnSSCD;
	}
}
