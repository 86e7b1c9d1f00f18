/*
 * Loads a Java KeyStore from a file the user picks, or from a given file, choosing the format by
 * the filename ending. Files ending in "cer" become a fresh JKS store holding one certificate, and
 * files ending in "pfx" become a PKCS12 store unlocked through a password dialog. Anything else is
 * read as JKS without a password. Support for JKS and PKCS12 is probed once in the static
 * initializer, and each loader returns null when its type is unavailable. Checked load failures
 * are logged or swallowed rather than thrown, so callers get null or, for certificate files,
 * possibly an empty store.
 */
package com.rentatix.security.ppk;

import com.rentatix.claptz.common.ui.UITools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.security.keystore.PKCS12KeyStorePasswordVerifier;
import de.obvara.swt.dialog.PasswordDialog;
import de.obvara.tools.message.MessageBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Load different kinds olf KeyStore files and return the associated Java
 * KeyStore.
 * 
 */
@Deprecated
public class KeyStoreLoader {
	static private final MessageBundle Msg = PACKAGE.Messages;
	static private final Logger Log = PACKAGE.Log;
	static private final String JKS = "JKS"; //$NON-NLS-1$
	static private final String PKCS12 = "PKCS12"; //$NON-NLS-1$

	/**
	 * Endings tested by loadFile against the lowercased name, without a leading dot.
	 */
	public static final String FILE_PKCS12 = "pfx"; //$NON-NLS-1$
	public static final String FILE_CER = "cer"; //$NON-NLS-1$

	static private boolean jks;

	static private boolean pkcs12;

	// remember last search path
	private String fileDialogFilterPath = ""; //$NON-NLS-1$

	static {
		checkKeyStoreImplementations();
	}

	/**
	 * Each type is probed separately, so a missing JKS implementation does not stop PKCS12 from
	 * being flagged; a flag stays false when getInstance throws.
	 */
	static private void checkKeyStoreImplementations() {
		try {
			KeyStore.getInstance(JKS);
			jks = true;
		} catch (KeyStoreException e) {
			// DONOTHING
		}
		try {
			KeyStore.getInstance(PKCS12);
			pkcs12 = true;
		} catch (KeyStoreException e) {
			// DONOTHING
		}
	}

	public static KeyStore emptyJKSKeyStore() {
		if (!supportsJKS())
			return null;
		KeyStore tempKeyStore = null;
		try {
			tempKeyStore = KeyStore.getInstance(JKS);
			// Loading with a null stream and null password is what turns the new instance into an
			// empty, usable store.
			tempKeyStore.load(null, null);
		} catch (Exception e) {
			// this would be an implmentation problem
		}
		return tempKeyStore;
	}

	static private boolean supportsJKS() {
		return jks;
	}

	static private boolean supportsPKCS12() {
		return pkcs12;
	}

	private KeyStore loadCertificate(File certFile) {
		InputStream fIn = null;
		KeyStore tempKeyStore = null;
		if (!supportsJKS())
			return null;
		try {
			fIn = new FileInputStream(certFile);
			tempKeyStore = KeyStore.getInstance(JKS);
			tempKeyStore.load(null, null);
			CertificateFactory cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
			X509Certificate cert = (X509Certificate) cf
					.generateCertificate(fIn);
			// The alias is the certificate's serial number in decimal, for example serial 0x1F
			// gives alias "31".
			tempKeyStore.setCertificateEntry(cert.getSerialNumber().toString(),
					cert);
		} catch (CertificateException e) {
			// A malformed certificate still returns the empty store created above, not null.
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		} catch (KeyStoreException e) {
			//
		} catch (NoSuchAlgorithmException e) {
			//
		} catch (IOException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		} finally {
			// Closing in finally releases the file handle on every path; a failing close is
			// ignored.
			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		return tempKeyStore;
	}

	/**
	 * Ask for filename the load KeyStoreFile.
	 * 
	 * @param jks
	 * @return
	 */
	public KeyStore loadFile(boolean jks) {
		// A null filename returns here without touching the file system.
		final String filename = queryFilename(jks);
		if (filename == null) {
			return null;
		}
		return loadFile(new File(filename));
	}

	/**
	 * Load KeyStoreFile.
	 * 
	 * @param file
	 * @return
	 */
	public KeyStore loadFile(File file) {
		if (!file.exists() || file.isDirectory() || !file.canRead()) {
			return null;
		}
		// The ending is compared lowercased and without a dot, so any name ending in "cer", such
		// as "Cert.CER", goes to loadCertificate before the "pfx" test, and every other name falls
		// through to JKS.
		if (file.getName().toLowerCase().endsWith(FILE_CER)) {
			return loadCertificate(file);
		} else if (file.getName().toLowerCase().endsWith(FILE_PKCS12)) {
			return loadPKCS12(file);
		}
		return loadJKS(file);
	}

	private KeyStore loadJKS(File certFile) {
		InputStream fIn = null;
		KeyStore tempKeyStore = null;
		if (!supportsJKS())
			return null;
		try {
			fIn = new FileInputStream(certFile);
			tempKeyStore = KeyStore.getInstance(JKS);
			// With a null password the store's integrity check is skipped; format or I/O errors
			// reset the result to null.
			tempKeyStore.load(fIn, null);
		} catch (NoSuchAlgorithmException e) {
			tempKeyStore = null;
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		} catch (CertificateException e) {
			tempKeyStore = null;
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		} catch (KeyStoreException e) {
			//
		} catch (IOException e) {
			tempKeyStore = null;
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		} finally {
			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		return tempKeyStore;
	}

	private KeyStore loadPKCS12(File certFile) {
		KeyStore tempKeyStore = null;
		if (!supportsPKCS12())
			return null;
		try {
			tempKeyStore = KeyStore.getInstance(PKCS12);
		} catch (KeyStoreException e) {
			//
		}
		// This method never calls load itself; the store and file are handed to the password
		// verifier, and any dialog result other than confirmation yields null.
		PasswordDialog passwordDialog = new PasswordDialog(SWTStageTools
				.getParentShellOrDefault());
		passwordDialog.setVerifier(new PKCS12KeyStorePasswordVerifier(
				certFile, tempKeyStore));
		// 0 is the dialog's confirmation result
		if (passwordDialog.open() != 0) {
			return null;
		}
		return tempKeyStore;
	}

	public String queryFilename(boolean jks) {
		final String filename = UITools.queryFilenameLoad(Msg
				.getString("KeyStoreLoader.LabelSelectCertFile"), //$NON-NLS-1$
				new String[] { "*.keystore", "*.pfx", "*.cer", "*.*" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new String[] { Msg.getString("KeyStoreLoader.filter.jks"), //$NON-NLS-1$
						Msg.getString("KeyStoreLoader.filter.pfx"), //$NON-NLS-1$
						Msg.getString("KeyStoreLoader.filter.cer"), //$NON-NLS-1$
						Msg.getString("KeyStoreLoader.filter.any") }, //$NON-NLS-1$
				fileDialogFilterPath);
		if (filename != null) {
			// remember last search path
			File certFileLocal = new File(filename);
			// The chosen file's directory seeds the next dialog, so repeated loads start where the
			// last one ended.
			fileDialogFilterPath = certFileLocal.getParent();
		}
		return filename;
	}
}
