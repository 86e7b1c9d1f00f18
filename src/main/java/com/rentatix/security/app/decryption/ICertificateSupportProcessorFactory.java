package com.rentatix.security.app.decryption;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.certificate.provider.ICertificateProvider;

/**
 * A device factory that names the certificates whose keys its devices hold, so that a wizard can
 * offer only devices that can decrypt for a recipient.
 */
public interface ICertificateSupportProcessorFactory extends IProcessorFactory {

	public ICertificateProvider getAvailableCertificates();
}
