package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.IProcessor;

/**
 * Interface for objects that can import certificates.
 * <p>
 * A certificate importer is a {@link IProcessor processor} returning a list
 * containing one {@link IVirtualKeyStoreEntry entry} for each imported
 * certificate.
 * </p>
 */
public interface ICertificateImporter extends IProcessor {

}
