/*
 * Offers the certificate store identities as a signing device. At creation it looks up the
 * identity under "signerIdentifier", wraps it in a CertificateStoreSigner stored in the args as
 * "signer", and returns a GenericDigestSigner.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.device.common.signing.CommonDigestSignerFactory;
import com.rentatix.security.device.common.signing.GenericDigestSigner;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.CertificateProviderTools;
import de.obvara.security.certificate.provider.standard.IdCertificateProvider;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * The signing device whose key is an identity of the certificate store: the identity under
 * "signerIdentifier" signs through a {@link GenericDigestSigner}.
 */
public class CertificateStoreDigestSignerFactory extends CommonDigestSignerFactory {

	public static final String ID = CertificateStoreDigestSignerFactory.class.getName();

	public static final String ARG_SIGNERIDENTIFIER = "signerIdentifier"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) throws ObjectCreationException {
		IX509Certificate certificate = CertificateProviderTools.getCertificate(args, ARG_SIGNERIDENTIFIER,
				IdCertificateProvider.get());
		// A failed lookup also fails this instanceof check, so a missing certificate and one that
		// is not an IX509PublicKeyCertificate both end creation with NoIdentity.
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			throw new ObjectCreationException(Msg.getString("CertificateStoreDigestSignerFactory.NoIdentity")); //$NON-NLS-1$
		}
		// The signer goes into the args this method received; its constructor opens no key, which
		// happens only when signing asks for it.
		args.put("signer", new CertificateStoreSigner((IX509PublicKeyCertificate) certificate)); //$NON-NLS-1$
		return new GenericDigestSigner(this);
	}

	@Override
	public String getDescription() {
		return Msg.getString("CertificateStoreDigestSignerFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("CertificateStoreDigestSignerFactory.Label"); //$NON-NLS-1$
	}

	/**
	 * True, because CertificateStoreSigner.sign applies PKCS#1 padding to RSA input itself.
	 */
	public boolean supportsPkcs1() {
		return true;
	}
}
