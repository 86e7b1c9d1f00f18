// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.encryption;

import de.obvara.asn1.cms.RecipientInfo;
import de.obvara.security.app.crypt.symmetric.common.ISymmetricCryptHandler;
import de.obvara.security.app.crypt.symmetric.common.SymmetricEncryptorException;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Writes CMS enveloped data (RFC 5652, 6): the content encrypted with the content encryption key
 * and the data encryptor, the key encrypted (RSA, PKCS#1 v1.5) for each recipient, who is named
 * by the issuer and serial number of his certificate.
 */
public class PKCS7EnvelopedDataEncoder {

	/**
	 * The recipient info that carries cek for the recipient.
	 */
	public static RecipientInfo encodeRecipient(byte[] cek, IX509PublicKeyCertificate recipient) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); //-NLS-1$
			cipher.init(Cipher.ENCRYPT_MODE, recipient.getPublicKey());
			IssuerAndSerialNumber id = new IssuerAndSerialNumber(X509Name.getInstance(recipient
					.getIssuerX500Principal().getEncoded()), recipient.getSerialNumber());
			return new RecipientInfo(new org.bouncycastle.asn1.cms.RecipientInfo(new KeyTransRecipientInfo(
					new RecipientIdentifier(id), new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption,
							DERNull.INSTANCE), new DEROctetString(cipher.doFinal(cek)))));
		} catch (GeneralSecurityException e) {
			throw new IOException("can't encrypt the key for " + recipient.getSubjectX500Principal(), e); //-NLS-1$
		}
	}

	private SecretKey contentEncryptionKey;

	private ISymmetricCryptHandler dataEncryptor;

	private List<IX509PublicKeyCertificate> recipients;

	/**
	 * Encrypt the content of in for the recipients and write the enveloped data to out.
	 */
	public void encrypt(ILocator in, ILocator out) throws IOException, SymmetricEncryptorException {
		if (recipients == null || recipients.isEmpty()) {
			throw new IOException("There is no recipient to encrypt the document for."); //-NLS-1$
		}
		ASN1EncodableVector infos = new ASN1EncodableVector();
		for (IX509PublicKeyCertificate recipient : recipients) {
			infos.add(encodeRecipient(contentEncryptionKey.getEncoded(), recipient).toASN1());
		}
		byte[] content;
		InputStream is = in.getInputStream();
		try {
			content = is.readAllBytes();
		} finally {
			StreamTools.close(is);
		}
		byte[] iv = dataEncryptor.generateIV();
		EncryptedContentInfo encrypted = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(new DERObjectIdentifier(dataEncryptor.getAlgorithmOID()), new DEROctetString(
						iv)), new DEROctetString(dataEncryptor.encrypt(contentEncryptionKey, iv, content)));
		ContentInfo envelope = new ContentInfo(CMSObjectIdentifiers.envelopedData, new EnvelopedData(null,
				new DERSet(infos), encrypted, null));
		OutputStream os = out.getOutputStream();
		try {
			os.write(envelope.getEncoded("DER")); //-NLS-1$
		} finally {
			StreamTools.close(os);
		}
	}

	public void setContentEncryptionKey(SecretKey contentEncryptionKey) {
		this.contentEncryptionKey = contentEncryptionKey;
	}

	public void setDataEncryptor(ISymmetricCryptHandler dataEncryptor) {
		this.dataEncryptor = dataEncryptor;
	}

	public void setRecipients(List<IX509PublicKeyCertificate> recipients) {
		this.recipients = recipients;
	}
}
