/*
 * Holds the one process-wide certificate store state: a group library read from library.xml and a
 * virtual keystore read from content.vks, both in a CertificateStore directory under the stage
 * profile directory. Each is loaded on first access through getGroupLibrary or getVirtualKeystore,
 * and whichever comes first also runs the store initializers once. Extensions registered under
 * XP_CERTIFICATENODEINSTALLERS add further nodes to the library. save writes the keystore and then
 * the library back, and install creates the directory they live in. Listeners get a RefreshEvent
 * through triggerRefresh.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;
import com.rentatix.claptz.stage.main.Stage;
import com.rentatix.security.certstore.initialization.CertificateStoreInitializerFactory;
import com.rentatix.security.ppk.LazyCertificateProvider;

import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.virtualkeystore.IVirtualKeyStore;
import de.obvara.security.virtualkeystore.VirtualKeyStoreCertificateProvider;
import de.obvara.security.virtualkeystore.VirtualKeyStoreHolder;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.serialize.xml.XMLSerializationContext;
import de.obvara.tools.stream.StreamTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class CertificateStoreEnvironment {
	/**
	 * Created during class initialization, before the File constants below; the constructor only
	 * sets up instance fields, so it does not read them.
	 */
	static private final CertificateStoreEnvironment ACTIVE = new CertificateStoreEnvironment();

	public static CertificateStoreEnvironment get() {
		return ACTIVE;
	}

	/**
	 * Resolved once when the class initializes, so Stage.get() must already return a stage with
	 * its profile directory at that point; a later profile change is not seen here.
	 */
	public static final File CERTIFICATE_STORE_DIR = new File(Stage.get()
			.getProfileDir(), "CertificateStore");

	private static final File LIBRARY_FILE = new File(CERTIFICATE_STORE_DIR,
			"library.xml");

	private final static Logger Log = PACKAGE.Log;

	private static final File VIRTUAL_KEYSTORE_FILE = new File(
			CERTIFICATE_STORE_DIR, "content.vks");

	/**
	 * Configuration element name that the installer turns into an ICertificateNodeInstaller;
	 * elements with other names go to the adapter's default handling.
	 */
	public static final String XE_CERTIFICATENODEINSTALLER = "certificatenodeinstaller";

	/**
	 * Tells the listeners of the store's events, such as {@link RefreshEvent}.
	 */
	private final EventDispatcher dispatcher = new EventDispatcher(this);

	public static final String XP_CERTIFICATENODEINSTALLERS = "com.rentatix.security.certificatenodeinstallers";

	private File baseDir;

	/**
	 * Guards initDefaultKeystores so the initializer processor runs at most once per environment,
	 * whichever of getGroupLibrary or getVirtualKeystore reaches it first.
	 */
	private boolean defaultKeystoresCreated = false;

	private CertificateGroupLibrary groupLibrary;

	private ICertificateProvider certificates;

	/**
	 * Runs during registerExtensions, after loadLibrary has set groupLibrary, so each node
	 * installer adds its nodes to the loaded library rather than receiving null.
	 */
	private final IExtensionPointInstaller installer = new ExtensionPointInstallerAdapter() {
		@Override
		protected void basicInstall(IExtension extension, Element configElement) {
			if (XE_CERTIFICATENODEINSTALLER.equals(configElement.getName())) {
				try {
					ICertificateNodeInstaller installer = (ICertificateNodeInstaller) ExtensionTools
							.createObject(extension, configElement,
									ICertificateNodeInstaller.class);
					installer.installCertificateNodes(groupLibrary);
				} catch (ObjectCreationException e) {
					log(CertificateStoreEnvironment.Log, Level.SEVERE, extension, configElement,
							"error installing extension", e);
				}
			} else {
				super.basicInstall(extension, configElement);
			}
		}
	};

	/**
	 * Guards createKeyStores; once set, the provider stays as it was first built, lazy or not.
	 */
	private boolean keystoresCreated = false;

	private VirtualKeyStoreHolder virtualKeystore;

	public void addStaticGroup(ICertificateNode group) {
		getGroupLibrary().addChild(group);
	}

	protected void createKeyStores() {
		createKeyStores(false);
	}

	/**
	 * With lazy true the virtual-keystore provider is wrapped in a LazyCertificateProvider;
	 * getCertificates always passes false, so the wrapper only appears if createKeyStores(true) is
	 * called first.
	 */
	protected synchronized void createKeyStores(boolean lazy) {
		if (keystoresCreated) {
			return;
		}

		// Set before the provider is built, so any call that re-enters through getVirtualKeystore
		// returns at once instead of building a second provider.
		keystoresCreated = true;

		certificates = new VirtualKeyStoreCertificateProvider(
				getVirtualKeystore());

		if (lazy) {
			certificates = new LazyCertificateProvider(certificates);
		}
	}

	public File getBaseDir() {
		return baseDir;
	}

	ICertificateProvider getCertificates() {
		createKeyStores();
		return certificates;
	}

	public synchronized CertificateGroupLibrary getGroupLibrary() {
		if (groupLibrary == null) {
			// Order matters: loadLibrary sets groupLibrary before registerExtensions, whose
			// installer writes into it, and because the field is then non-null a re-entrant call
			// from an installer or initializer returns the library instead of loading it again.
			loadLibrary();
			registerExtensions();
			initDefaultKeystores();
		}
		return groupLibrary;
	}

	/**
	 * Loads content.vks on the first call, then runs the default initializers unless
	 * getGroupLibrary has already run them.
	 */
	public IVirtualKeyStore getVirtualKeystore() {
		if (virtualKeystore == null) {
			loadVirtualKeystore();
			initDefaultKeystores();
		}
		return virtualKeystore;
	}

	protected void initDefaultKeystores() {
		if (defaultKeystoresCreated) {
			return;
		}
		// The flag is set before the processor runs, so initializers that call back into
		// getGroupLibrary or getVirtualKeystore do not start processing again; a failure is logged
		// and never retried.
		defaultKeystoresCreated = true;

		Args args = Args.create();
		try {
			ProcessorTools.process(
					CertificateStoreInitializerFactory.ID,
					args);
		} catch (FunctorInvocationException e) {
			Log.log(Level.WARNING, "Error initializing certificate store.", e);
		}
	}

	protected void install() {
		if (!CERTIFICATE_STORE_DIR.isDirectory()) {
			// A failed mkdirs is only logged; the default store is installed regardless.
			if (!CERTIFICATE_STORE_DIR.mkdirs()) {
				Log.log(Level.WARNING, "Cannot create directory '"
						+ CERTIFICATE_STORE_DIR + "'.");
			}
		}
		CertificateStore.set(new DefaultCertificateStore());
	}

	/**
	 * A missing library.xml and a read or parse IOException both end in an empty
	 * CertificateGroupLibrary.
	 */
	protected void loadLibrary() {
		if (LIBRARY_FILE.isFile()) {
			// load it
			FileInputStream is = null;
			try {
				is = new FileInputStream(LIBRARY_FILE);
				CertificateGroupLibraryParser parser = new CertificateGroupLibraryParser();
				groupLibrary = (CertificateGroupLibrary) parser.parse(is);
			} catch (IOException e) {
				Log.log(Level.WARNING, e.getLocalizedMessage(), e);
				groupLibrary = new CertificateGroupLibrary();
			} finally {
				StreamTools.close(is);
			}
		} else {
			groupLibrary = new CertificateGroupLibrary();
		}
	}

	protected void loadVirtualKeystore() {
		try {
			virtualKeystore = VirtualKeyStoreHolder
					.createFromFile(VIRTUAL_KEYSTORE_FILE);
		} catch (IOException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
			// The replacement holder is bound to the same file, so a later save writes content.vks
			// even when it could not be read.
			virtualKeystore = new VirtualKeyStoreHolder(VIRTUAL_KEYSTORE_FILE);
		}
	}

	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(XP_CERTIFICATENODEINSTALLERS,
					installer);
		} catch (ExtensionInstallationException e) {
			Log.log(
					Level.WARNING,
					"error registering extension point '"
							+ XP_CERTIFICATENODEINSTALLERS + "'");
		}
	}

	/**
	 * Writes the keystore first, then the library; each step is skipped when its part was never
	 * loaded, and a failure in one is only logged, so the other still runs.
	 */
	public synchronized void save() {
		saveVirtualKeystore();
		saveLibrary();
	}

	protected void saveLibrary() {
		if (groupLibrary == null) {
			return;
		}
		FileOutputStream os = null;
		try {
			// Opening the stream truncates library.xml before serialization begins.
			os = new FileOutputStream(LIBRARY_FILE);
			XMLSerializationContext xContext = new XMLSerializationContext(os,
					false);
			new CertificateGroupLibrarySerializer(xContext)
					.serialize(groupLibrary);
		} catch (Exception e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		} finally {
			StreamTools.close(os);
		}
	}

	protected void saveVirtualKeystore() {
		if (virtualKeystore == null) {
			return;
		}
		try {
			virtualKeystore.save();
		} catch (IOException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		}
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	/**
	 * Tell the listeners that the store is refreshed.
	 */
	public void triggerRefresh() {
		dispatcher.triggerEvent(new RefreshEvent(this));
	}
}
