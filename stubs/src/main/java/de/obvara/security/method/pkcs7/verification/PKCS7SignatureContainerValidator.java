// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.verification;

import de.obvara.security.app.validation.ISignatureContainerValidator;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.VSDigest;
import de.obvara.security.standard.validation.VSMathematicalSignature;
import de.obvara.security.standard.validation.VSSignature;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.standard.validation.VSSignatureEntry;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.SignerInformation;

/**
 * Checks the signer infos of a PKCS#7 signed data: the digest of the signed data against the
 * message digest attribute, then the signature value with the key of the signer certificate.
 */
public class PKCS7SignatureContainerValidator implements ISignatureContainerValidator {

	public IVSSignatureContainer validate(ISignatureContainer container, IArgs args) {
		PKCS7SignatureContainer pkcs7 = (PKCS7SignatureContainer) container;
		VSSignatureContainer result = new VSSignatureContainer(container);
		List<ISignatureEntry> entries;
		byte[] content;
		try {
			entries = pkcs7.getSignatureEntries();
			content = readContent(pkcs7.getSignedDataLocator());
		} catch (IOException e) {
			result.invalidate(CommonValidationMessages.ERROR_IO(e));
			return result;
		}
		for (ISignatureEntry entry : entries) {
			result.addSignatureEntryState(verify((PKCS7SignatureEntry) entry, content));
		}
		return result;
	}

	protected byte[] readContent(ILocator locator) throws IOException {
		if (locator == null) {
			return null;
		}
		InputStream in = locator.getInputStream();
		try {
			return StreamTools.toByteArray(in);
		} finally {
			in.close();
		}
	}

	protected VSSignatureEntry verify(PKCS7SignatureEntry entry, byte[] content) {
		SignerInformation signer = entry.getSignerInformation();
		String digestName = DigestEnvironment.get().getAlgorithmName(signer.getDigestAlgOID());
		IVSDigest digest = null;
		String problem = null;
		if (content == null) {
			problem = "The signed data are not available."; //$NON-NLS-1$
		} else if (signer.getSignedAttributes() != null) {
			Attribute attribute = signer.getSignedAttributes().get(CMSAttributes.messageDigest);
			if (attribute == null) {
				problem = "The signature has no message digest attribute."; //$NON-NLS-1$
			} else {
				byte[] reference = ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets();
				try {
					digest = new VSDigest(digestName, reference, MessageDigest.getInstance(digestName).digest(content));
				} catch (Exception e) {
					problem = CommonValidationMessages.ERROR_ALGORITHM_UNKNOWN(e, digestName);
				}
			}
		}
		int state = ValidationState.UNKNOWN;
		if (problem == null && (digest == null || digest.isValid())) {
			try {
				IX509PublicKeyCertificate certificate = entry.getSignerCertificate();
				if (certificate == null) {
					problem = CommonValidationMessages.ERROR_CERTIFICATE_NOT_AVAILABLE();
				} else if (entry.verify(certificate.getX509Certificate())) {
					state = ValidationState.VALID;
				} else {
					state = ValidationState.INVALID;
					problem = "The signature value does not verify with the key of the signer certificate."; //$NON-NLS-1$
				}
			} catch (Exception e) {
				state = ValidationState.INVALID;
				problem = "The signature value does not verify: " + e.getLocalizedMessage(); //$NON-NLS-1$
			}
		}
		VSMathematicalSignature value = new VSMathematicalSignature(signer.getEncryptionAlgOID(),
				signer.getSignature(), state);
		if (problem != null) {
			value.addMessage(ValidationMessage.createError(problem));
		}
		VSSignature signature = new VSSignature(value, digest == null ? null : new IVSDigest[] { digest });
		signature.getMessages().addAll(value.getMessages());
		if (digest != null) {
			signature.increaseState(digest.getState());
			signature.getMessages().addAll(digest.getMessages());
		}
		VSSignatureEntry result = new VSSignatureEntry(entry, signature);
		result.getMessages().addAll(signature.getMessages());
		return result;
	}
}
