package com.rentatix.security.certificate.export;

/**
 * The factory of a {@link IKeyExporter key exporter}. Where a private key must not leave its
 * store, the export wizards leave these factories out.
 */
public interface IKeyExporterFactory extends ICertificateExporterFactory {

}
