// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Reports the subject directory attributes (ISIS-MTT: date of birth, place of birth, ...) a
 * certificate carries; an unreadable attributes extension makes the certificate invalid.
 */
public class CertificateAttributesChecker implements ICertificateChecker {

	public void check(IX509PublicKeyCertificate certificate, ValidationState state,
			IValidationParameters parameters) {
		byte[] value = certificate.getExtensionValue(X509Extensions.SubjectDirectoryAttributes.getId());
		if (value == null) {
			return;
		}
		try {
			ASN1Sequence attributes = (ASN1Sequence) X509ExtensionUtil.fromExtensionValue(value);
			StringBuilder sb = new StringBuilder();
			for (Enumeration<?> e = attributes.getObjects(); e.hasMoreElements();) {
				Attribute attribute = Attribute.getInstance(e.nextElement());
				if (sb.length() > 0) {
					sb.append(", "); //-NLS-1$
				}
				sb.append(attribute.getAttrType().getId());
			}
			state.addMessage(ValidationMessage.createInfo("Subject directory attributes: " + sb)); //-NLS-1$
		} catch (Exception e) {
			state.addMessage(ValidationMessage.createError("The subject directory attributes cannot be read: " //-NLS-1$
					+ e.getMessage()));
			state.setState(ValidationState.INVALID);
		}
	}
}
