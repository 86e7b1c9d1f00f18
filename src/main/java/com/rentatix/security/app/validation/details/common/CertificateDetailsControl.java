/*
 * Lists the details of a certificate as title and value rows, branching on the kind of
 * certificate. Public key certificates get subject, public key, RSA key size and more. Attribute
 * certificates get a reference to their key certificate instead. Both kinds get validity dates,
 * issuer, signature algorithm, serial number, version and a SHA-1 fingerprint. The constructor
 * stores the certificate before initialize, so the createInfoSet hook can read it.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificateReference;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.info.X500PrincipalInfo;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.standard.validation.isismtt.ISignatureAlgorithmInfo;
import de.obvara.security.standard.validation.isismtt.RSASignatureAlgorithmInfo;
import de.obvara.security.standard.validation.isismtt.SignatureAlgorithmInfoFactory;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.hex.HexTools;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite to visualize the details of an {@linkplain IX509Certificate}
 */
public class CertificateDetailsControl extends InfoSetBasedControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	private IX509Certificate certificate;

	public CertificateDetailsControl(Composite parent, IX509Certificate cert) {
		super(parent, SWT.NONE);
		this.certificate = cert;
		initialize();
	}

	/**
	 * Hashes the certificate's full encoding with the named algorithm and returns the digest as
	 * hex. An unknown algorithm or an encoding failure gives null, and the fingerprint row then
	 * gets a null value.
	 */
	protected String createFingerPrint(IX509Certificate certificate,
			String algorithm) {
		try {
			return HexTools.bytesToHexString(DigestEnvironment.get()
					.createDigester(algorithm)
					.digest(certificate.getEncoded()).getBytes());
		} catch (NoSuchAlgorithmException e) {
			// IGNORE
		} catch (CertificateEncodingException e) {
			// IGNORE
		}
		return null;
	}

	@Override
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();
		infoSet.setTitleLabel(Msg.getString("CertificateDetailsControl.TableLabelTitle")); //$NON-NLS-1$
		infoSet.setTextLabel(Msg.getString("CertificateDetailsControl.TableLabelValue")); //$NON-NLS-1$
		// A certificate of neither kind produces a set with only the two header labels.
		if (getCertificate() instanceof IX509PublicKeyCertificate) {
			createInfoSet((IX509PublicKeyCertificate) certificate, infoSet);
		}
		else if (getCertificate() instanceof IX509AttributeCertificate) {
			createInfoSet((IX509AttributeCertificate) certificate, infoSet);

		}
		return infoSet;
	}

	protected void createInfoSet(IX509AttributeCertificate cert,
			InfoSet infoSet) {
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelValidFrom"), //$NON-NLS-1$
				format(cert.getNotBefore())));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelValidTo"), //$NON-NLS-1$
				format(cert.getNotAfter())));
		IX509CertificateReference subject = cert.getSubject();
		// The referenced key certificate is named either by issuer and serial number or by subject
		// name. When there is no subject principal, the issuer and serial pair is shown; otherwise
		// only the subject name is shown.
		if (subject.getSubjectX500Principal() == null) {
			String issuer = new X500PrincipalInfo(subject.getIssuerX500Principal()).getName();
			infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelIssuerKeyCertificate"), //$NON-NLS-1$
					issuer));
			infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSerialNumberKeyCertificate"), //$NON-NLS-1$
					subject.getSerialNumber().toString()));
		}
		else {
			String subjectName = subject.getSubjectX500Principal().toString();
			infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSubjectKeyCertificate"), //$NON-NLS-1$
					subjectName));
		}
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelIssuer"), //$NON-NLS-1$
				cert.getIssuerX500Principal().toString()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSignatureAlgorithm"), //$NON-NLS-1$
				cert.getSigAlgName()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSerialNumber"), //$NON-NLS-1$
				cert.getSerialNumber().toString()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelVersion"), //$NON-NLS-1$
				Msg.getString("DetailsControl.TextVersion", String.valueOf(cert.getVersion())))); //$NON-NLS-1$
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelFingerprintSHA1"), //$NON-NLS-1$
				createFingerPrint(cert, "SHA1"))); //$NON-NLS-1$
	}

	protected void createInfoSet(IX509PublicKeyCertificate cert, InfoSet infoSet) {
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelValidFrom"), //$NON-NLS-1$
				format(cert.getNotBefore())));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelValidTo"), //$NON-NLS-1$
				format(cert.getNotAfter())));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSubject"), //$NON-NLS-1$
				cert.getSubjectX500Principal().toString()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelIssuer"), //$NON-NLS-1$
				cert.getIssuerX500Principal().toString()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSignatureAlgorithm"), //$NON-NLS-1$
				cert.getSigAlgName()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelSerialNumber"), //$NON-NLS-1$
				cert.getSerialNumber().toString()));
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelVersion"), //$NON-NLS-1$
				Msg.getString("DetailsControl.TextVersion", String.valueOf(cert.getVersion())))); //$NON-NLS-1$
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelPublicKey"), //$NON-NLS-1$
				getPublicKey(cert)));
		// Null for keys that are not RSA, so the key size row is left out.
		String rsaKeySize = getRSAKeySize(cert);
		if (rsaKeySize != null) {
			infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelKeySize"), //$NON-NLS-1$
					rsaKeySize));
		}
		infoSet.addInfo(new Info(Msg.getString("CertificateDetailsControl.LabelFingerprintSHA1"), //$NON-NLS-1$
				createFingerPrint(cert, "SHA1"))); //$NON-NLS-1$
	}

	/**
	 * A null date gives null instead of throwing from DateFormat.
	 */
	protected String format(Date date) {
		if (date == null) {
			return null;
		}
		return DATE_FORMAT.format(date);
	}

	public IX509Certificate getCertificate() {
		return certificate;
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

	/**
	 * Asks SignatureAlgorithmInfoFactory for algorithm info about the certificate. For RSA it
	 * returns the key size with a unit, for example 2048 gives "2048 Bit". If reading the size
	 * fails with an IOException, it returns the bundle's not-available text. Any other algorithm
	 * gives null.
	 */
	protected String getRSAKeySize(IX509PublicKeyCertificate cert) {
		ISignatureAlgorithmInfo signatureAlgorithmInfo = SignatureAlgorithmInfoFactory
				.get().createInfo(cert);
		if (signatureAlgorithmInfo instanceof RSASignatureAlgorithmInfo) {
			try {
				int keySize = ((RSASignatureAlgorithmInfo) signatureAlgorithmInfo)
						.getKeySize();
				return String.valueOf(keySize) + " Bit"; //$NON-NLS-1$
			} catch (IOException e) {
				return Msg.getString("CertificateDetailsControl.MessageNotAvailable"); //$NON-NLS-1$
			}
		}
		return null;
	}

	@Override
	protected boolean isTableStyle() {
		return true;
	}
}
