package com.rentatix.security.certstore;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CertificateStoreTools {
	private final static Logger Log = PACKAGE.Log;

	/**
	 * Check certificate entry.
	 * 
	 * @param certificate
	 * 
	 * @return
	 */
	public static boolean containsEntry(IX509Certificate certificate) {
		// With no store installed, every lookup here reports absence instead of failing.
		ICertificateStore cs = CertificateStore.get();
		if (cs == null) {
			return false;
		}
		return cs.findEntry(certificate, false) != null;
	}

	/**
	 * Check key entry.
	 * 
	 * @param certificate
	 * 
	 * @return
	 */
	public static boolean containsKeyEntry(IX509Certificate certificate) {
		ICertificateStore cs = CertificateStore.get();
		if (cs == null) {
			return false;
		}
		return cs.findEntry(certificate, true) != null;
	}

	/**
	 * Show the certificate entry.
	 * 
	 * @param certificate
	 *            The certificate
	 * 
	 * @return The certificate entry, or <code>null</code> if not found.
	 */
	public static ICertificateNode showCertificateEntry(
			IX509Certificate certificate) {
		return showCertificateEntry(certificate, false);
	}

	/**
	 * Show the certificate entry.
	 * 
	 * @param certificate
	 *            The certificate
	 * @param addCertificate
	 * 
	 * @return The certificate entry, or <code>null</code> if not found.
	 */
	public static ICertificateNode showCertificateEntry(
			IX509Certificate certificate, boolean addCertificate) {
		ICertificateStore cs = CertificateStore.get();
		if (cs == null) {
			return null;
		}
		ICertificateNode entry = cs.findEntry(certificate, false);
		if (entry == null && addCertificate) {
			// Import failures are both logged and reported to the user. The entry stays null, so
			// the store is not opened.
			try {
				entry = cs.importCertificate(certificate);
			} catch (Exception e) {
				Log.log(Level.WARNING, e.getMessage(), e);
				Reporter.get().reportError("", e.getMessage(), e, 0);
			}
		}
		// The store dialog opens only when an entry was found or imported.
		if (entry != null) {
			cs.open();
			cs.selectEntry(entry);
		}
		return entry;
	}

}
