package com.rentatix.security.method.pkcs7.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.document.pkcs7.PKCS7EnvelopeDocument;
import com.rentatix.security.document.decryption.ui.CommonDocumentDecryptorWizardFactory;
import com.rentatix.security.method.pkcs7.decryption.PKCS7DocumentDecryptorFactory;

import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.method.pkcs7.decryption.PKCS7EnvelopedDataDecoder;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

/**
 * A factory for the wizard to decrypt a document.
 */
public class Pkcs7DocumentDecryptorWizardFactory extends
		CommonDocumentDecryptorWizardFactory {

	/**
	 * The wizard receives a copy of the arguments that carries the certificate filter under the
	 * key "certificateFilter".
	 */
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		IArgs args2 = extendArgs(args);
		return new Pkcs7DocumentDecryptorWizard(this, args2);
	}

	/**
	 * Enhance the Args with the filter for the supported certificates.
	 * 
	 * @return A copy of the args extended by the certificate filter
	 */
	protected IArgs extendArgs(IArgs args) throws ObjectCreationException {
		IX509CertificateFilter certificateFilter;
		try {
			certificateFilter = getCertificateFilter(args);

		} catch (IOException e) {
			// Failures to read the document surface as object creation errors.
			throw new ObjectCreationException(e);
		}

		// Copying leaves the caller's arguments unchanged.
		IArgs args2 = args.copy();
		args2.put("certificateFilter", certificateFilter); //$NON-NLS-1$
		return args2;
	}

	/**
	 * Create a filter for the certificates supported by the document.
	 * 
	 * @return A new certificate filter.
	 * 
	 * @throws IOException
	 */
	protected IX509CertificateFilter getCertificateFilter(IArgs args) throws IOException {
		// Only PKCS7 envelope documents are accepted. The filter selects the certificates named by
		// the recipients of the enveloped data.
		PKCS7EnvelopeDocument pkcs7EnvDoc = (PKCS7EnvelopeDocument) getDocument(args);
		
		return PKCS7EnvelopedDataDecoder.createCertificateSelector(pkcs7EnvDoc
				.getCMS().getEnvelopedData());
	}


	@Override
	public String getProcessorFactoryId() {
		return PKCS7DocumentDecryptorFactory.ID;
	}

}
