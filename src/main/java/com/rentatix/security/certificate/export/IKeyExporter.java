package com.rentatix.security.certificate.export;

/**
 * A {@link ICertificateExporter certificate exporter} that exports the private key together with
 * the certificate.
 */
public interface IKeyExporter extends ICertificateExporter {

}
