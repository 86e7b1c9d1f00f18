// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.decryption;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.EnvelopedData;
import de.obvara.asn1.cms.IssuerAndSerialNumber;
import de.obvara.asn1.cms.RecipientInfos;
import de.obvara.security.app.crypt.symmetric.common.ISymmetricCryptHandler;
import de.obvara.security.app.crypt.symmetric.common.SymmetricCryptHandlerRegistry;
import de.obvara.security.app.crypt.symmetric.common.SymmetricEncryptorException;
import de.obvara.security.app.decryption.DecryptorException;
import de.obvara.security.app.decryption.IDecryptor;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Reads CMS enveloped data: the device's decryptor opens the content encryption key of the first
 * recipient whose certificate it holds, and that key the content.
 */
public class PKCS7EnvelopedDataDecoder {

	/**
	 * A filter that accepts the certificates of the recipients of envelopedData.
	 */
	public static IX509CertificateFilter createCertificateSelector(final EnvelopedData envelopedData) {
		return new IX509CertificateFilter() {
			public boolean accept(IX509Certificate certificate) {
				return indexOf(envelopedData.getRecipientInfos(), certificate) >= 0;
			}

			public boolean isUnique() {
				return true;
			}
		};
	}

	/**
	 * The index of the recipient named by certificate's issuer and serial number, or -1.
	 */
	protected static int indexOf(RecipientInfos infos, IX509Certificate certificate) {
		for (int i = 0; i < infos.size(); i++) {
			IssuerAndSerialNumber id = infos.get(i).getIssuerAndSerialNumber();
			try {
				if (id != null && id.getSerialNumber().getValue().equals(certificate.getSerialNumber())
						&& Arrays.equals(id.getIssuer().derEncoded(), certificate.getIssuerX500Principal()
								.getEncoded())) {
					return i;
				}
			} catch (IOException e) {
				// not this one
			}
		}
		return -1;
	}

	private IDecryptor device;

	/**
	 * Decrypt the enveloped data of in and write the content to out.
	 */
	public void decrypt(ILocator in, ILocator out) throws DecryptorException {
		try {
			CMS cms = CMS.createFromLocator(in);
			if (!cms.isEnvelopedData()) {
				throw new DecryptorException("The document is no PKCS#7 enveloped data."); //-NLS-1$
			}
			RecipientInfos infos = cms.getEnvelopedData().getRecipientInfos();
			for (IX509Certificate certificate : device.getCertificates()) {
				int index = indexOf(infos, certificate);
				if (index < 0) {
					continue;
				}
				ASN1OctetString encryptedKey = KeyTransRecipientInfo.getInstance(
						((org.bouncycastle.asn1.cms.RecipientInfo) infos.get(index).toASN1()).getInfo()).getEncryptedKey();
				byte[] cek = device.decryptKey(certificate, encryptedKey.getOctets());
				EncryptedContentInfo content = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(
						cms.getEnvelopedData().toASN1()).getEncryptedContentInfo();
				AlgorithmIdentifier algorithm = content.getContentEncryptionAlgorithm();
				ISymmetricCryptHandler handler = SymmetricCryptHandlerRegistry.get().lookupHandler(
						algorithm.getObjectId().getId());
				if (handler == null) {
					throw new DecryptorException("The content is encrypted with an unknown algorithm " //-NLS-1$
							+ algorithm.getObjectId().getId() + "."); //-NLS-1$
				}
				byte[] iv = ASN1OctetString.getInstance(algorithm.getParameters()).getOctets();
				byte[] plain = handler.decrypt(cek, iv, content.getEncryptedContent().getOctets());
				OutputStream os = out.getOutputStream();
				try {
					os.write(plain);
				} finally {
					StreamTools.close(os);
				}
				return;
			}
			throw new DecryptorException("None of your keys belongs to a recipient of this document."); //-NLS-1$
		} catch (IOException e) {
			throw new DecryptorException(e.getLocalizedMessage(), e);
		} catch (SymmetricEncryptorException e) {
			throw new DecryptorException(e.getLocalizedMessage(), e);
		}
	}

	public void setDevice(IDecryptor device) {
		this.device = device;
	}
}
