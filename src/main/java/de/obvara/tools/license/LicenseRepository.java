package de.obvara.tools.license;

import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.file.Loader;
import de.obvara.tools.locator.ClassLoaderResourceLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.sax.SAXTools;
import de.obvara.tools.serialize.xml.XMLSerializationContext;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * A manager for licenses
 * <p>
 * A license manager handles a collection of licenses. In most cases, you may
 * want to use the global repository available via {@link #get()}.
 * <p>
 * Usually there is just one such manager in an application environment. This
 * one can handle all the installed or configured licenses.
 * <p>
 * This manager uses the public key of a certificate in order to decrypt
 * license keys.
 * <p>
 * If you register for specific object changes, you'll find the following
 * attributes available for {@link AttributeChangedEvent}s:
 * <ul>
 * <li>{@link #ATTR_LICENSES}.
 * </ul>
 * 
 */
public final class LicenseRepository implements INotificationSupport {

	/**
	 * This is the shared instance returned by get(). If the constructor throws here, class
	 * initialization of LicenseRepository fails.
	 */
	static final private LicenseRepository ACTIVE = new LicenseRepository();

	static final private MessageBundle Msg = PACKAGE.Messages;

	static final private Logger Log = PACKAGE.Log;

	/**
	 * Creates an independent repository. Its loader still adds licenses to get(), not to itself.
	 */
	static public LicenseRepository create() {
		return new LicenseRepository();
	}

	static public LicenseRepository get() {
		return ACTIVE;
	}

	public static final Object ATTR_LICENSES = new Object();

	private PublicKey publicKey;

	private ClassLoader classLoader;

	private String installationKey;

	private final List licenses = new ArrayList();

	/**
	 * One parser serves all loads. loadLicense is synchronized, so only one parse uses it at a
	 * time.
	 */
	private SAXParser parser;

	private boolean registeredLocal = false;

	private File licenseImportDir;

	private EventDispatcher dispatcher = new EventDispatcher(this);

	private Loader loader = new Loader() {

		@Override
		protected boolean basicLoadFile(File file, boolean recursive,
				String relativeFileName) {
			// Files whose names begin with a dot are skipped.
			if (file.getName().startsWith(".")) {
				// we ignore Unix hidden files
				return true;
			}
			FileLocator locator = new FileLocator(file);
			try {
				// Licenses are always added to the shared repository, whichever instance owns this
				// loader.
				LicenseRepository licenseManager = LicenseRepository.get();
				licenseManager.loadLicense(locator);
			} catch (LicenseException e) {
				// A bad file is logged, not rethrown, and the same value is returned as for a good
				// one.
				Log
						.log(Level.SEVERE, "error loading license '" + file
								+ "'", e);
			}
			return true;
		}
	};

	/**
	 * Use {@link #get()} to retrieve the single manager.
	 * 
	 */
	private LicenseRepository() {
		// This is the default loader for finding the certificate. Once the public key is read and
		// cached, replacing the loader no longer changes it.
		classLoader = getClass().getClassLoader();
		try {
			parser = SAXTools.getParserFactory().newSAXParser();
		} catch (Exception e) {
			// raise an exception. This should not happen on a valid installed
			// platform
			throw new IllegalArgumentException("error creating SAXParser", e);
		}
	}

	/**
	 * Add all licenses of another repository to this one (without any sync).
	 * 
	 * @param other
	 * @throws LicenseException
	 */
	public void addAll(LicenseRepository other) throws LicenseException {
		// other.getLicenses scans the other repository's local directories first. Duplicates are
		// dropped by addLicense.
		License[] otherLicenses = other.getLicenses();
		for (int i = 0; i < otherLicenses.length; i++) {
			addLicense(otherLicenses[i]);
		}
	}

	public void addChangeListener(INotificationListener listener) {
		dispatcher
				.addNotificationListener(AttributeChangedEvent.ID, listener);
	}

	/**
	 * Add a license to the repository.
	 * <p>
	 * If the license already exists (see {@link License#equals(Object)}) it is
	 * ignored.
	 * 
	 * @param license
	 * @throws LicenseException
	 */
	public void addLicense(License license) throws LicenseException {
		// Duplicates are found by a linear equals scan and dropped silently, with no event.
		if (!exists(license)) {
			licenses.add(license);
			license.setRepository(this);
			Log.log(Level.INFO, "license '" + StringTools.safeString(license)
					+ "' loaded");
			triggerChanged(ATTR_LICENSES, null, license);
		}
	}

	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.addNotificationListener(eventType, listener);
	}

	/**
	 * Clear the repository of all identified <strong>locally</strong>
	 * installed licenses.
	 * 
	 */
	public void clearLocalLicenses() {
		// All licenses in memory are dropped, not only those read from disk. No change event is
		// fired. Resetting the flag makes the next getLicenses scan the directories again.
		licenses.clear();
		registeredLocal = false;
		// Without a file environment, only memory is cleared.
		if (FileEnvironment.get() == null) {
			return;
		}
		FileTools.deleteRecursivly(new File(FileEnvironment.get().getBaseDir(),
				"licenses"), false);
		FileTools.deleteRecursivly(new File(FileEnvironment.get()
				.getProfileDir(), "licenses"), false);
	}

	/**
	 * Create the default directory for imported licenses.
	 * 
	 * This is {@link FileEnvironment#getBaseDir()}/licenses, or
	 * {@link FileEnvironment#getProfileDir()}/licenses if the former is not
	 * writable.
	 * 
	 * @return The import directory or null if none is writable
	 */
	protected File createLicenseImportDirectory() {
		File directory = null;
		Exception baseDirLockedException = null;
		try {
			directory = new File(FileEnvironment.get().getBaseDir(), "licenses");
			if (!directory.exists()) {
				if (!directory.mkdirs()) {
					throw new IOException("mkdirs failed");
				}
			}
			// Writing and deleting a temporary file proves write access, which an existing
			// directory alone does not.
			File.createTempFile("test", ".test", directory).delete();
		} catch (Exception e) {
			baseDirLockedException = e;
		}
		// The base directory was not usable, so the profile directory is tried as the fallback.
		if (baseDirLockedException != null) {
			File baseDirectory = directory;
			directory = new File(FileEnvironment.get().getProfileDir(),
					"licenses");
			try {
				if (!directory.exists()) {
					if (!directory.mkdirs()) {
						throw new IOException("mkdirs failed");
					}
				}
				File.createTempFile("test", ".test", directory).delete();
				Log
						.log(
								Level.WARNING,
								"can't write to license directory '"
										+ baseDirectory
										+ "', switch to local directory '"
										+ directory + "'");
			} catch (IOException e) {
				Log
						.log(Level.WARNING,
								"can't write to license directories '"
										+ baseDirectory + "' or '"
										+ directory + "'");
				// The null result is not cached by getLicenseImportDir, so the next call tries
				// again.
				return null;
			}
		}
		return directory;
	}

	/**
	 * Decrypt a key value from <code>keyValue</code>.
	 * <p>
	 * Decrypting the key value means verifying that it is signed by some
	 * certifying authority. The public key is read from a certificate found
	 * via the class loader.
	 * 
	 * @param keyValue
	 * 
	 * @return The decrypted byte[].
	 * @throws LicenseException
	 */
	public byte[] decryptLicenseKey(byte[] keyValue) throws LicenseException {
		return LicenseTools.decrypt(keyValue, getPublicKey());
	}

	/**
	 * Check if license is already in the repository.
	 * 
	 * @param license
	 * 
	 * @return true if the license exists
	 */
	public boolean exists(License license) {
		for (Iterator i = licenses.iterator(); i.hasNext();) {
			License other = (License) i.next();
			if (other.equals(license)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Returns the classLoader.
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * An identifier for this manager.
	 * 
	 * @return Returns an optional installation key.
	 */
	public String getInstallationKey() {
		return installationKey;
	}

	public File getLicenseImportDir() {
		if (licenseImportDir == null) {
			licenseImportDir = createLicenseImportDirectory();
		}
		return licenseImportDir;
	}

	/**
	 * The complete array of all licenses.
	 * 
	 * @return the complete array of all licenses
	 */
	public License[] getLicenses() {
		// The first call scans the base and profile license directories.
		registerLocalLicenses();
		return (License[]) licenses.toArray(new License[licenses.size()]);
	}

	/**
	 * The array of all licenses for product <code>productId</code>.
	 * 
	 * @param product
	 * 
	 * @return the array of all licenses for product <code>productId</code>
	 */
	public License[] getLicenses(LicenseProduct product) {
		// A null product yields an empty array.
		if (product == null) {
			return new License[0];
		}
		registerLocalLicenses();
		List result = new ArrayList();
		String productId = product.getId();
		for (Iterator i = licenses.iterator(); i.hasNext();) {
			License license = (License) i.next();
			if (productId.equals(license.getProductId())) {
				result.add(license);
			}
		}
		return (License[]) result.toArray(new License[result.size()]);
	}

	/**
	 * A {@link Loader} for installing licenses from a local repository
	 * 
	 * @return licenseManager loader
	 */
	public Loader getLoader() {
		return loader;
	}

	/**
	 * @return Returns the publicKey.
	 * @throws LicenseException
	 */
	private PublicKey getPublicKey() throws LicenseException {
		// Only a successful read is cached, so a failed read is retried on the next call.
		if (publicKey == null) {
			publicKey = readPublicKey();
		}
		return publicKey;
	}

	/**
	 * Load a license file into the repository and install it locally if
	 * possible.
	 * <p>
	 * Load a set of licenses located by locator into this repository. If the
	 * repository should be persistent, install it in the local file system.
	 * 
	 * @param locator
	 * @throws LicenseException
	 */
	public void importLicense(ILocator locator) throws LicenseException {
		// The size is compared before and after to tell whether anything new was added. If every
		// license was a duplicate, no file is copied.
		List old = new ArrayList(licenses);
		loadLicense(locator);
		if (old.size() == licenses.size()) {
			return;
		}
		File directory = getLicenseImportDir();
		if (directory == null) {
			// Licenses already added to memory stay there even when this throws.
			throw new LicenseException("missing license import directory");
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// The temporary-file name keeps imports with the same local name from overwriting each
			// other. Files in the default import directory are found by later directory scans.
			File target = File.createTempFile(locator.getLocalName() + "_",
					".lic", directory);
			in = locator.getInputStream();
			out = new FileOutputStream(target);
			StreamTools.copyStream(in, false, out, false);
		} catch (IOException e) {
			throw new LicenseException("can not import license '"
					+ locator.getFullName() + "'", e);
		} finally {
			StreamTools.close(in);
			StreamTools.close(out);
		}
	}

	/**
	 * Add all licenses from <code>locator</code> to this repository.
	 * <p>
	 * Parse the licenses file pointed to by <code>locator</code> and add the
	 * licenses contained therein to this repository.
	 * <p>
	 * This is what actually installs any new license keys in the repository.
	 * 
	 * @param locator
	 * @throws LicenseException
	 */
	public synchronized void loadLicense(ILocator locator)
			throws LicenseException {
		InputStream in = null;
		try {
			in = locator.getInputStream();
			// A null stream is reported as not found.
			if (in == null) {
				throw new LicenseException("'" + locator.getFullName()
						+ "' not found");
			}
			LicensesHandler handler = new LicensesHandler();
			handler.setRepository(this);
			parser.parse(in, handler);
		} catch (SAXException e) {
			// A LicenseException wrapped by the handler is unwrapped so callers see it directly.
			if (e.getException() instanceof LicenseException) {
				throw (LicenseException) e.getException();
			}
			throw new LicenseException("error parsing '"
					+ locator.getFullName() + "'", e);
		} catch (Exception e) {
			// The same unwrapping applies when another exception carries a LicenseException as its
			// cause.
			if (e.getCause() instanceof LicenseException) {
				throw (LicenseException) e.getCause();
			}
			throw new LicenseException("error parsing '"
					+ locator.getFullName() + "'", e);
		} finally {
			StreamTools.close(in);
		}
	}

	/**
	 * Initialize the public key of the certification mechanism.
	 * 
	 * @throws LicenseException
	 */
	private PublicKey readPublicKey() throws LicenseException {
		ILocator locator = new ClassLoaderResourceLocator(getClassLoader(),
				"certs/license.cert");
		InputStream in = null;
		Certificate cert = null;
		try {
			in = locator.getInputStream();
			CertificateFactory factory = CertificateFactory
					.getInstance("X.509");
			cert = factory.generateCertificate(in);
			// The factory is for X.509, so the certificate can be cast to X509Certificate.
			return ((X509Certificate) cert).getPublicKey();
		} catch (FileNotFoundException e) {
			throw new LicenseException("certificate not found");
		} catch (CertificateException e) {
			throw new LicenseException("wrong format of certificate: "
					+ e.getMessage());
		} catch (IOException e) {
			throw new LicenseException("certificate: " + e.getMessage());
		} finally {
			StreamTools.close(in);
		}
	}

	protected void registerLocalLicenses() {
		if (registeredLocal) {
			return;
		}
		// The flag is set before scanning, so a failing scan is not repeated on every later call.
		registeredLocal = true;
		if (FileEnvironment.get() == null) {
			return;
		}
		try {
			// The base directory is scanned before the profile directory. A license present in
			// both is kept once.
			getLoader().load(FileEnvironment.get().getBaseDir(), "licenses",
					false, false);
		} catch (IOException e) {
			Log.log(Level.SEVERE, "error loading license", e);
		}
		try {
			getLoader().load(FileEnvironment.get().getProfileDir(), "licenses",
					false, false);
		} catch (IOException e) {
			Log.log(Level.SEVERE, "error loading license", e);
		}
	}

	public void removeChangeListener(INotificationListener listener) {
		dispatcher.removeNotificationListener(AttributeChangedEvent.ID,
				listener);
	}

	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	/**
	 * @param classLoader
	 *            The classLoader to set.
	 */
	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * @param installationKey
	 *            The installationKey to set.
	 */
	public void setInstallationKey(String installationKey) {
		this.installationKey = installationKey;
	}

	/**
	 * This replaces the lazily created default. Setting null makes the next getLicenseImportDir
	 * create it again.
	 */
	public void setLicenseImportDir(File licenseImportDir) {
		this.licenseImportDir = licenseImportDir;
	}

	/**
	 * Store the contents of this repository in <code>locator</code>
	 * <p>
	 * All licenses are written at once.
	 * 
	 * @param locator
	 * @throws LicenseException
	 */
	public void store(ILocator locator) throws LicenseException {
		OutputStream out = null;
		try {
			// Stores every license in getLicenses, which includes those scanned from local
			// directories.
			out = locator.getOutputStream();
			XMLSerializationContext serializationContext = new XMLSerializationContext(
					out, false);
			LicenseRepositorySerializer serializer = new LicenseRepositorySerializer(
					serializationContext);
			serializer.serialize(this);
		} catch (IOException e) {
			throw new LicenseException("error writing license information", e);
		} finally {
			StreamTools.close(out);
		}
	}

	protected void triggerChanged(Object key, Object oldValue, Object newValue) {
		AttributeChangedEvent event = new AttributeChangedEvent(this, key,
				oldValue, newValue);
		dispatcher.triggerEvent(event);
	}

}
