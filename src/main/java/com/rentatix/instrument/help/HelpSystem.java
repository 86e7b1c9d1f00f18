/*
 * Collects JavaHelp help sets contributed through the XP_HELPSETS extension point, merges them
 * into one master help set and opens it in a help window on request. openHelp queues work on the
 * AWT event thread, where getHelpEventHandler builds everything once: the installer either makes
 * each help set the master or collects it, defaultBase.hs serves as master when none is marked,
 * and the sorted collected sets are merged before a broker and help ID manager are wired to the
 * master.
 */
package com.rentatix.instrument.help;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.SwingHelpUtilities;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.dom4j.Element;

public class HelpSystem {

	public static final String EA_ID = "id";

	public static final String XE_HELPSET = "helpset";

	public static final String XE_HELPSET_MASTER = "master";

	/**
	 * Die Id des extension points in dem die HelpSets installiert werden.
	 */
	public static final String XP_HELPSETS = "com.rentatix.help.helpsets";

	public static final HelpSystem ACTIVE = new HelpSystem();

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Root help set the others are merged into; stays null when neither an extension nor the
	 * default help set provides one.
	 */
	private HelpSet master = null;

	private CSH.DisplayHelpFromSource helpEventHandler;

	/**
	 * Non-master help sets gathered during extension installation, merged into master only after
	 * sorting.
	 */
	private List<HelpSet> helpSets = new ArrayList<HelpSet>();

	private IExtensionPointInstaller installHelpset = new ExtensionPointInstallerAdapter() {

		@Override
		protected void basicInstall(IExtension extension, Element config) {
			if (XE_HELPSET.equals(config.getName())) {
				String helpSetId = config.attributeValue(EA_ID);
				if (helpSetId == null) {
					log(HelpSystem.Log, Level.SEVERE, extension, config,
							"help id missing", null);
					return;
				}
				// Help set files are resolved with the contributing extension's class loader when
				// its provider exposes one, so resources packaged with that extension are found;
				// otherwise this package's loader is used.
				ClassLoader classLoader = HelpIdManager.class.getClassLoader();
				if (extension.getProvider() instanceof IClassLoaderSupport) {
					classLoader = ((IClassLoaderSupport) extension.getProvider())
							.getClassLoader();
				}
				HelpSet helpSet = HelpSystem.this.createHelpSet(helpSetId, classLoader);
				if (helpSet != null) {
					// Boolean.parseBoolean accepts true in any case; any other value or a missing
					// attribute puts the set on the merge list. When several sets are marked
					// master, the one installed last replaces the others, which are then neither
					// master nor merged.
					String master = config.attributeValue(XE_HELPSET_MASTER);
					if (master != null && Boolean.parseBoolean(master)) {
						HelpSystem.this.master = helpSet;
					} else {
						HelpSystem.this.helpSets.add(helpSet);
					}
				}
			} else {
				super.basicInstall(extension, config);
			}
		}
	};

	/**
	 * Ein einzelnes HelpSet in das Gesamtsystem einreihen.
	 */
	protected void addHelpSet(HelpSet aChild) {
		// Without a master there is nothing to merge into, so the child is dropped; merge failures
		// only log a warning.
		if (master == null) {
			return;
		}
		try {
			master.add(aChild);
		} catch (Exception e) {
			Log.log(Level.WARNING, "HelpSet " + aChild.getTitle()
					+ " could not be added");
		}
	}

	/**
	 * Ein einzelnes HelpSet erzeugen.
	 */
	protected HelpSet createHelpSet(String file, ClassLoader classLoader) {
		if (file == null) {
			return null;
		}
		// The suffix is appended unless already present in any case: userGuide becomes
		// userGuide.hs, while Main.HS is kept as is.
		if (!file.toLowerCase().endsWith(".hs")) {
			file += ".hs";
		}
		URL url = HelpSet.findHelpSet(classLoader, file);
		if (url == null) {
			Log.log(Level.WARNING, "HelpSet " + file + " not found");
			return null;
		}
		try {
			HelpSet helpSet = new HelpSet(null, url);
			return helpSet;
		} catch (HelpSetException e) {
			Log.log(Level.WARNING, "HelpSet " + file + " can't be created");
			return null;
		}
	}

	protected void createHelpSystem() {

		SwingHelpUtilities
				.setContentViewerUI("com.rentatix.instrument.help.ExternalLinkContentViewerUI");

		// Extensions
		registerExtensionHelpsets();
		// No master means no help content; the handler stays null and openHelp returns quietly.
		if (master == null) {
			return;
		}

        DefaultHelpBroker broker = (DefaultHelpBroker) master.createHelpBroker("default");
        broker.setHelpSet(master);
        broker.setActivationWindow(new JFrame());
        broker.setFont(Font.decode(Msg.getString("helpSystem.font")));
        // Index 0 puts this manager ahead of any other CSH managers when help IDs are resolved.
        CSH.addManager(0, new HelpIdManager(master));

		// Einen Event-Handler anlegen
		helpEventHandler = new CSH.DisplayHelpFromSource(broker);
	}

	protected synchronized CSH.DisplayHelpFromSource getHelpEventHandler() {
		if (helpEventHandler == null) {
			createHelpSystem();
		}
		return helpEventHandler;
	}

	/**
	 * Opens a help window.
	 */
	public void openHelp() {
		// Outside GTK the platform look and feel is set, falling back to the cross-platform one;
		// if both fail, help cannot open and an IllegalStateException reaches the caller.
		if (SWTTools.IS_GTK == false) {
			try {
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
			} catch (Throwable t) {
				try {
					UIManager
							.setLookAndFeel(UIManager
									.getCrossPlatformLookAndFeelClassName());
				} catch (Throwable tt) {
					throw new IllegalStateException(
							"Can not initialize UI Manager", tt);
				}
			}
		}
		// Building and showing help runs later on the AWT event thread; runtime failures there are
		// reported instead of reaching the event queue.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					if (getHelpEventHandler() == null) {
						return;
					}
					getHelpEventHandler().actionPerformed(
							new ActionEvent(this, 0, ""));
				} catch (RuntimeException t) {
					Reporter.get().reportError("Error opening Help",
							"unexpected error initializing the help system", t,0 );
				}
			}
		});
	}

	protected void registerExtensionHelpsets() {
		try {
			ExtensionTools.installExtensions(XP_HELPSETS, installHelpset);
		} catch (ExtensionInstallationException e) {
			Log.log(Level.WARNING, "error registering extension point '"
					+ XP_HELPSETS + "'");
		}
		// Fallback master loaded with this package's class loader; if it cannot be loaded an error
		// is reported and the collected help sets are not merged.
		if (master == null) {
			String helpSet = "defaultBase.hs";
			try {
				URL url = HelpSet.findHelpSet(
						HelpIdManager.class.getClassLoader(), helpSet);
				master = new HelpSet(null, url);
			} catch (Exception e) {
				Reporter.get().reportError("Error", "Can't find help", e,0);
				return;
			}
		}
		// Sorts by title with untitled sets first: titles null, Zeta, Alpha give null, Alpha,
		// Zeta.
		Collections.sort(helpSets, new Comparator<HelpSet>() {
			@Override
			public int compare(HelpSet a, HelpSet b) {
				if (a.getTitle() == null || b.getTitle() == null) {
					return a.getTitle()==null ? (b.getTitle()==null ? 0 : -1) : 1;
				} else {
					return a.getTitle().compareTo(b.getTitle());
				}
			}
		});
		for (HelpSet helpSet : helpSets) {
			addHelpSet(helpSet);
		}
	}

}
