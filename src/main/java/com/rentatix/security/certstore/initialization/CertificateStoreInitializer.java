package com.rentatix.security.certstore.initialization;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.CertificateStoreImplTools;
import com.rentatix.security.certstore.VirtualKeyStoreBasedLocator;

import de.obvara.security.virtualkeystore.IVirtualKeyStore;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies the keystores found below the base "keystores" directory into the default keystore
 * directory and imports each newly copied one into the virtual keystore. A stop request waits
 * until the entry in progress is finished.
 */
public class CertificateStoreInitializer extends CommonProcessor {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set by basicStopRequested and checked before each directory entry, so processing ends after
	 * the entry in progress.
	 */
	private volatile boolean stopRequested = false;

	private Object initLock = new Object();

	/**
	 * The default directory where the keystore will reside.
	 */
	private static final File DEFAULT_KEYSTORES_DIR = new File(
			CertificateStoreEnvironment.CERTIFICATE_STORE_DIR, "default");

	public CertificateStoreInitializer(IProcessorFactory factory) {
		super(factory);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.CommonProcessor#basicRun()
	 */
	@Override
	protected void basicRun() throws Exception {
		initDefaultKeystores();
		ok();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.CommonProcessor#basicStopRequested
	 * (java.util.Set)
	 */
	@Override
	protected boolean basicStopRequested(Set requests) {
		// Set before taking the lock so that the loop starts no further entry once the current one
		// releases it.
		stopRequested = true;
		// wait until a running keystore initialization has finished
		synchronized (initLock) {
		}
		return true;
	}

	/**
	 * Create the name of the group by which a keystore will be identified.
	 * 
	 * @param locator
	 *            The locator of a keystore.
	 * @param parentLabel
	 *            The name of a parent keystore directory, or
	 *            <code>null</code> if the keystore is not nested within a
	 *            directory.
	 * @return The groupname under which the new member will be created.
	 */
	protected String createGroupName(ILocator locator, String parentLabel) {
		//
		// strip an ".update" suffix from the keystore name
		String label = locator.getLocalName();
		// Cuts at the first ".update", so "ca.update.keystore" and "ca.update" both become "ca".
		int idx = label.indexOf(".update");
		if (idx > -1) {
			label = label.substring(0, idx);
		}

		//
		// construct group label from parent of keystore and keystore label
		if (StringTools.isEmpty(parentLabel)) {
			return label;
		} else {
			return parentLabel + "/" + label;
		}
	}

	/**
	 * @return The base (installation) directory.
	 */
	protected File getBaseDir() {
		return CertificateStoreEnvironment.get().getBaseDir();
	}

	/**
	 * @return The default keystore directory.
	 */
	protected File getDefaultKeystoresDir() {
		return DEFAULT_KEYSTORES_DIR;
	}

	/**
	 * @param dir
	 *            A directory.
	 * @return An array with all the files and directories contained in dir
	 *         that end with .keystore and all directories that are not a CVS
	 *         directory. If <code>dir</code> is no directory the array will
	 *         be empty.
	 */
	private File[] getKeyStoreFilesAndDirectories(File dir) {
		FileFilter filter = new FileFilter() {

			/**
			 * @see java.io.FileFilter#accept(File)
			 */
			public boolean accept(File pathname) {
				// CVS directories are skipped ignoring case, and every other directory is
				// descended into. The ".keystore" suffix is matched case-sensitively.
				return (pathname.isDirectory() && !pathname.getName()
						.equalsIgnoreCase("CVS"))
						|| pathname.getName().endsWith(".keystore");
			}
		};

		if (!dir.isDirectory()) {
			//
			// dir is not a directory
			return new File[0];
		}
		return dir.listFiles(filter);
	}

	/**
	 * @return The {@link IVirtualKeyStore}
	 */
	protected IVirtualKeyStore getVirtualKeystore() {
		return CertificateStoreEnvironment.get().getVirtualKeystore();
	}

	/**
	 * Install a single a keystore.
	 * 
	 * @param keyStoreFile
	 *            The keystore file from which the keystore will be installed.
	 * @param parentLabel
	 *            The name of a parent keystore directory, or
	 *            <code>null</code> if the keystore is not nested within a
	 *            directory.
	 */
	protected void initDefaultKeystore(final File keyStoreFile,
			final String parentLabel) {
		// The destination is flat, named by file name only. Among same-named keystores in
		// different subdirectories, only the first one reached is copied and imported.
		File destFile = new File(getDefaultKeystoresDir(), keyStoreFile
				.getName());

		// An existing copy counts as installed and is never overwritten or imported again, so
		// repeated runs do not duplicate imports.
		if (destFile.exists()) {
			return;
		}

		try {
			FileTools.copyBinaryFile(keyStoreFile, destFile);
			final String groupName = createGroupName(new FileLocator(destFile),
					parentLabel);
			final File newFile = new File(getDefaultKeystoresDir().getName(),
					destFile.getName());
			CertificateStoreImplTools.importAll(
					new VirtualKeyStoreBasedLocator(newFile,
							getVirtualKeystore()), groupName);
		} catch (Exception e) {
			// Failures are logged per file and not rethrown, so the remaining keystores are still
			// processed. If the copy succeeded, a later run skips this file at the existence
			// check.
			Log.log(Level.WARNING,
					keyStoreFile.getPath() + ":" + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Initialize all keystores located in the <code>keystores</code>
	 * directory below the base directory and in all of its subdirectories (the
	 * default location is created if necessary).
	 */
	protected void initDefaultKeystores() {
		// A failed mkdirs is only logged. The copies then fail one by one and are logged in
		// initDefaultKeystore.
		if (!getDefaultKeystoresDir().isDirectory()) {
			if (!getDefaultKeystoresDir().mkdirs()) {
				Log.log(Level.WARNING, "Cannot create directory '"
						+ getDefaultKeystoresDir() + "'.");
			}
		}
		// A null parent gives top-level entries the parent label "/".
		initDefaultKeystores(new File(getBaseDir(), "keystores"), null);
	}

	/**
	 * Extract all available default keystores located in the given file or
	 * directory and all of its subdirectories.
	 * 
	 * @param keyStoreFile
	 *            The keystore file or a directory containing keystores
	 * @param parentLabel
	 *            The name of a parent keystore directory, or
	 *            <code>null</code> if the keystore is not nested within a
	 *            directory.
	 */
	protected void initDefaultKeystores(final File keyStoreFile,
			final String parentLabel) {
		if (keyStoreFile.isDirectory()) {
			//
			// build label of parent directory
			String label;
			if (StringTools.isEmpty(parentLabel)) {
				label = "/";
			} else {
				// The visible subdirectory label comes from the message bundle, with one key per
				// directory name.
				String subdirLabelKey = "CertificateStoreInitializer.LabelSubdirectory_"
						+ keyStoreFile.getName();
				String subdirLabel = Msg.getString(subdirLabelKey);
				label = parentLabel + subdirLabel + "/";
			}

			File[] keyStoreFilesAndDirectories = getKeyStoreFilesAndDirectories(keyStoreFile);
			for (int i = 0; i < keyStoreFilesAndDirectories.length
					&& !stopRequested; i++) {
				// Holding the lock per entry lets a stop request wait for it. For a directory
				// entry the lock stays held across the whole recursion, which is possible because
				// Java monitors are reentrant.
				synchronized (initLock) {
					initDefaultKeystores(keyStoreFilesAndDirectories[i], label);
				}
			}
		} else {
			initDefaultKeystore(keyStoreFile, parentLabel);
		}
	}
}
