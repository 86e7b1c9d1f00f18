/*
 * Keeps one shared instance that owns the CRL store directory under the stage profile directory,
 * the CRL container loaded from it, the CRL library built around that container, and the
 * preferences for automatic CRL updates. install must run first to create the directory and the
 * store. The base directory given to setBaseDir is read only when the container file is missing,
 * so that default CRLs from its "crls" subdirectory are copied in before loading. The container,
 * library and preferences are each created on first access. Building the library adds the standard
 * container as "Standard" and then one node per crldirectory element of the XP_CRLS extension
 * point.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.security.crl.ICRLContainer;
import de.obvara.security.crl.common.CRLContainer;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * The central accessor for the CRL store handling.
 */
public class CRLStoreEnvironment implements IPreferencesSupport {

	/**
	 * The single instance returned by get; every caller in this document shares its lazily filled
	 * fields.
	 */
	private static final CRLStoreEnvironment ACTIVE = new CRLStoreEnvironment();

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The active environment instance.
	 *
	 * @return The active environment instance
	 */
	static public CRLStoreEnvironment get() {
		return ACTIVE;
	}

	/**
	 * The directory holding the managed CRLs.
	 */
	public static final File CRL_STORE_DIR = new File(Stage.get()
			.getProfileDir(), "CRLStore"); //$NON-NLS-1$

	/**
	 * loadCRLContainer copies the default CRLs into the store directory only while this file does
	 * not exist.
	 */
	private static final File CRL_CONTAINER_FILE = new File(CRL_STORE_DIR,
			"container.xml"); //$NON-NLS-1$

	/**
	 * The DEFAULT layer sets this key to true; the false passed by isUpdateCRLs is only the
	 * fallback for getBoolean.
	 */
	public static final String PREF_UPDATE_CRLS = "updateCRLs"; //$NON-NLS-1$

	/** extension point ID */
	public static final String XP_CRLS = "com.rentatix.security.crls"; //$NON-NLS-1$

	public static final String XE_CRLDIRECTORY = "crldirectory"; //$NON-NLS-1$

	/**
	 * Turns each crldirectory element that has a path attribute into a named container node in the
	 * library; any other element name goes to the adapter's default handling.
	 */
	private IExtensionPointInstaller installerCRLs = new ExtensionPointInstallerAdapter() {

		@Override
		protected void basicInstall(IExtension extension, Element element) {
			if (XE_CRLDIRECTORY.equals(element.getName())) {
				Node pathNode = element.selectSingleNode("@path"); //$NON-NLS-1$
				Node nameNode = element.selectSingleNode("@name"); //$NON-NLS-1$
				// Without a path there is nothing to load, so the element is ignored without a log
				// entry.
				if (pathNode == null) {
					return;
				}
				String path = pathNode.getStringValue();
				ILocator locator = new FileLocator(path);
				String name = null;
				if (nameNode == null) {
					// Without a name attribute, the node is named after the locator's typed name
					// for the path.
					name = locator.getTypedName();
				} else {
					name = nameNode.getStringValue();
				}
				try {
					CRLContainer container = CRLContainer
							.createFromLocator(locator);
					addCRLContainer(name, container);
				} catch (IOException e) {
					String msg = e.getMessage();
					log(Log, Level.WARNING, extension, element, msg, e);
				}
			} else {
				super.basicInstall(extension, element);
			}
		}

	};

	private CRLGroupLibrary crlLibrary;

	private CRLContainer crlContainer;

	private CRLStore store;

	private File baseDir;

	private IPreferences preferences;

	/**
	 * Calls getCRLLibrary, so the first call also builds the library with its standard and
	 * extension nodes before this node is appended.
	 */
	public void addCRLContainer(String name, ICRLContainer container) {
		CRLContainerNode node = new CRLContainerNode(container);
		node.setName(name);
		getCRLLibrary().addChild(node);
	}

	/**
	 * Defaults go into the restricted "DEFAULT" scope of the node, so values stored by the user in
	 * the node itself are left as they are.
	 */
	protected IPreferences createPreferences() {
		String name = getPreferencesName();
		IPreferences prefs = PreferencesFactory.get().getRoot().node(name);
		preferencesInit(prefs.restrict("DEFAULT")); //$NON-NLS-1$
		return prefs;
	}

	/**
	 * Compares containers by identity and looks only at direct children of the library; returns
	 * null when no node wraps the container.
	 */
	protected ICRLNode findNode(ICRLContainer container) {
		List<ICRLNode> children = getCRLLibrary().getChildren();
		for (ICRLNode node : children) {
			if (node instanceof CRLContainerNode) {
				CRLContainerNode containerNode = (CRLContainerNode) node;
				if (container == containerNode.getContainer()) {
					return containerNode;
				}
			}
		}
		return null;
	}

	public File getBaseDir() {
		return baseDir;
	}

	/**
	 * The first call loads the container; loadCRLContainer assigns the field on both its success
	 * and its failure path.
	 */
	public ICRLContainer getCRLContainer() {
		if (crlContainer == null) {
			loadCRLContainer();
		}
		return crlContainer;
	}

	/**
	 * @return the CRL library
	 */
	public synchronized CRLGroupLibrary getCRLLibrary() {
		if (crlLibrary == null) {
			// The field is set before addCRLContainer runs because addCRLContainer calls this
			// method again; that inner call finds the field set and returns it, and the lock is
			// reentrant.
			crlLibrary = new CRLGroupLibrary();
			addCRLContainer("Standard", getCRLContainer()); //$NON-NLS-1$
			registerExtensionsCRLDirectories();
		}
		return crlLibrary;
	}

	@Override
	final public IPreferences getPreferences() {
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.common" + '/' //$NON-NLS-1$
				+ "crlstore"; //$NON-NLS-1$
	}

	/**
	 * Calling this also builds the library if needed, which adds the node that findNode then
	 * finds.
	 */
	public ICRLNode getStandardNode() {
		return findNode(getCRLContainer());
	}

	public ICRLStore getStore() {
		return store;
	}

	/**
	 * Only an existing "crls" directory is copied; a copy failure is printed and loading goes on
	 * with whatever reached the store directory.
	 */
	protected void initDefaultCRLs() {
		File defaultstore = new File(getBaseDir(), "crls"); //$NON-NLS-1$
		if (!defaultstore.isDirectory()) {
			return;
		}
		File store = CRL_STORE_DIR;
		try {
			FileTools.copyRecursively(defaultstore, store);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed mkdirs is only logged, and the store object is created either way.
	 */
	protected void install() {
		if (!CRL_STORE_DIR.isDirectory()) {
			if (!CRL_STORE_DIR.mkdirs()) {
				Log.log(Level.WARNING,
						"Cannot create directory '" + CRL_STORE_DIR + "'."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		store = new CRLStore();
	}

	public boolean isUpdateCRLs() {
		return getPreferences().getBoolean(PREF_UPDATE_CRLS, false);
	}

	/**
	 * On a load failure a new empty container for the same directory is created, so
	 * getCRLContainer still returns one.
	 */
	protected void loadCRLContainer() {
		if (!CRL_CONTAINER_FILE.isFile()) {
			initDefaultCRLs();
		}
		ILocator locator = new FileLocator(CRL_STORE_DIR);
		try {
			crlContainer = CRLContainer.createFromLocator(locator);
		} catch (IOException e) {
			Log.log(Level.WARNING,
					"can't load '" + locator.getFullName() + "' (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			crlContainer = CRLContainer.createNew(locator);
		}
	}

	protected void preferencesInit(IPreferences prefs) {
		prefs.putBoolean(PREF_UPDATE_CRLS, true);
	}

	/**
	 * A failure is logged without its exception, and the library keeps the nodes already added.
	 */
	protected void registerExtensionsCRLDirectories() {
		try {
			ExtensionTools.installExtensions(XP_CRLS, installerCRLs);
		} catch (ExtensionInstallationException e) {
			Log.log(Level.WARNING,
					"error registering extension point '" + XP_CRLS + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Does nothing when the container has no node among the library's direct children or the node
	 * has no parent.
	 */
	public void removeCRLContainer(ICRLContainer container) {
		ICRLNode node = findNode(container);
		if (node != null) {
			ICRLNode parent = node.getParent();
			if (parent != null) {
				parent.removeChild(node);
			}
		}
	}

	/**
	 * Writes only the container, and only if it has been loaded.
	 */
	protected void save() {
		saveCRLContainer();
	}

	protected void saveCRLContainer() {
		if (crlContainer == null) {
			return;
		}
		try {
			crlContainer.save();
		} catch (IOException e) {
			Log.log(Level.WARNING,
					"can't save CRL container (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

}
