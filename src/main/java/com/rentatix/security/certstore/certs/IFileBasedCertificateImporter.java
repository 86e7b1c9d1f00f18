package com.rentatix.security.certstore.certs;

/**
 * A {@link ICertificateImporter certificate importer} that reads its certificates from files. The
 * factories of such importers are looked up by this service type to find the importer for a file.
 */
public interface IFileBasedCertificateImporter extends ICertificateImporter {

}
