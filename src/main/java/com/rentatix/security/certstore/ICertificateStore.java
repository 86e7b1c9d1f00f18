package com.rentatix.security.certstore;

import de.obvara.security.certificate.IX509Certificate;

/**
 * The certificate store as the application sees it: find, import, select and delete entries and
 * open its editor.
 * 
 */
public interface ICertificateStore {

	public void addListener(ICertificateStoreListener listener);

	public boolean deleteEntry(ICertificateNode node);

	public ICertificateNode findEntry(IX509Certificate certificate,
			boolean subjectOnly);

	public ICertificateNode findEntry(String alias);

	public ICertificateNode findEntryId(String id);

	public CertificateGroupLibrary getLibrary();

	public ICertificateNode importCertificate(IX509Certificate certificate)
			throws Exception;

	public void open();

	public void removeListener(ICertificateStoreListener listener);

	public void select(IX509Certificate certificate);

	public void selectEntry(ICertificateNode node);
}
