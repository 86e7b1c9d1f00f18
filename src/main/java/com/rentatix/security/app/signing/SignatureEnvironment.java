package com.rentatix.security.app.signing;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.device.common.signing.IDigestSignerFactory;
import com.rentatix.security.document.signing.IDocumentSigner;
import com.rentatix.security.document.signing.IDocumentSignerFactory;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for the signing preferences and the cached lists of installed signer
 * factories.
 */
public class SignatureEnvironment implements IPreferencesSupport,
		IPreferencesSyncher {

	public static final boolean DEFAULT_AUTO_SAVE_DOCUMENTS = false;
	public static final String DEFAULT_STATE_ICON_SIZE = EnumIconSize.XLARGE
			.getId();
	public static final String PREF_AUTO_SAVE_DOCUMENTS = "auto_save_document"; //$NON-NLS-1$
	public static final String PREF_STATE_ICON_SIZE = "state_icon_size"; //$NON-NLS-1$
	public static final String INSTRUMENTNAME = "com.rentatix.security.app.signing.common"; //$NON-NLS-1$
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Created eagerly when the class loads. install() and uninstall() always act on this one
	 * instance.
	 */
	private static SignatureEnvironment ACTIVE = new SignatureEnvironment();

	/**
	 * @return The instance of {@link SignatureEnvironment} that is currently
	 *         active.
	 */
	public static SignatureEnvironment get() {
		return ACTIVE;
	}

	/**
	 * Install an instance of {@link SignatureEnvironment} as current
	 * environment.
	 */
	public static void install() {
		get().installInstance();
	}

	/**
	 * Uninstall an instance of {@link SignatureEnvironment} as current
	 * environment.
	 */
	public static void uninstall() {
		get().uninstallInstance();
	}

	private boolean autoSaveDocument;

	private EnumIconSize stateIconSize;

	private IPreferences preferences;

	private IDigestSignerFactory[] digestSignerFactories;

	private IDocumentSignerFactory[] documentSignerFactories;

	/**
	 * Preferences live in a named node under the root. The defaults are put into its "DEFAULT"
	 * restriction before the node is returned.
	 */
	protected IPreferences createPreferences() {
		String preferencesName = getPreferencesName();
		IPreferences rootPreferences = PreferencesFactory.get().getRoot();
		IPreferences preferences = rootPreferences.node(preferencesName);

		IPreferences defaultPreferences = preferences.restrict("DEFAULT"); //$NON-NLS-1$
		preferencesInit(defaultPreferences);
		return preferences;
	}

	/**
	 * @return The array of available {@link IDigestSigner} installed in the
	 *         system
	 */
	public IDigestSignerFactory[] getDigestSignerFactories() {
		// The lookup runs once and is cached, so factories installed later are not seen. Every
		// factory registered for IDigestSigner must implement IDigestSignerFactory, or the cast
		// throws.
		if (digestSignerFactories == null) {
			IProcessorFactory[] installed = ProcessorTools
					.lookupProcessorFactories(IDigestSigner.class);

			digestSignerFactories = new IDigestSignerFactory[installed.length];
			for (int i = 0; i < installed.length; i++) {
				digestSignerFactories[i] = (IDigestSignerFactory) installed[i];
			}
		}
		return digestSignerFactories;
	}

	/**
	 * @return The array of available {@link IDocumentSigner} installed in the
	 *         system.
	 */
	public IDocumentSignerFactory[] getDocumentSignerFactories() {
		// Cached on first call. Factories that are not IDocumentSignerFactory are skipped, so the
		// result may be shorter than the lookup.
		if (documentSignerFactories == null) {
			IProcessorFactory[] installed = ProcessorTools
					.lookupProcessorFactories(IDocumentSigner.class);

			List<IDocumentSignerFactory> factories = new ArrayList<IDocumentSignerFactory>(
					installed.length);
			for (IProcessorFactory factory : installed) {
				if (factory instanceof IDocumentSignerFactory) {
					factories.add((IDocumentSignerFactory) factory);
				}
			}
			documentSignerFactories = factories
					.toArray(new IDocumentSignerFactory[factories.size()]);
		}
		return documentSignerFactories;
	}

	/**
	 * Get the available {@link IDocumentSigner} adatpable to the document type
	 * documentType.
	 * 
	 * @param documentType
	 *            The static type of the document or markup.
	 * @return The array of available {@link IDocumentSigner} that are working
	 *         with documents of this type.
	 */
	public IDocumentSignerFactory[] getDocumentSignerFactories(
			IDocumentType documentType) {
		// Filtered again on every call, not cached. Returns an empty array when no factory
		// supports the type.
		List<IDocumentSignerFactory> factories = new ArrayList<IDocumentSignerFactory>();
		for (IDocumentSignerFactory factory : getDocumentSignerFactories()) {
			if (factory.supports(documentType)) {
				factories.add(factory);
			}
		}
		return factories
				.toArray(new IDocumentSignerFactory[factories.size()]);
	}

	@Override
	final public IPreferences getPreferences() {
		// Created lazily, so createPreferences and preferencesInit run once per instance.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.digsig";
	}

	/**
	 * @return The user preferred size of icons on signature state widgets.
	 */
	public EnumIconSize getStateIconSize() {
		return stateIconSize;
	}

	/**
	 * Loads the stored values into the fields. getStateIconSize returns null until this or
	 * setStateIconSize has run.
	 */
	protected void installInstance() {
		preferencesRestore();
	}

	/**
	 * @return autoSaveDocument
	 */
	public boolean isAutoSaveDocument() {
		return autoSaveDocument;
	}

	protected void preferencesInit(IPreferences defaultPreferences) {
		defaultPreferences
				.put(PREF_AUTO_SAVE_DOCUMENTS, DEFAULT_AUTO_SAVE_DOCUMENTS);
		defaultPreferences.put(PREF_STATE_ICON_SIZE, DEFAULT_STATE_ICON_SIZE);
	}

	/**
	 * Restore the preferences for this environment from a platform dependent
	 * preference store.
	 */
	@Override
	public void preferencesRestore() {
		IPreferences preferences = getPreferences();
		// Missing keys fall back to the defaults: false for auto-save and the id of XLARGE for the
		// icon size.
		autoSaveDocument = preferences
				.getBoolean(PREF_AUTO_SAVE_DOCUMENTS,
						DEFAULT_AUTO_SAVE_DOCUMENTS);
		String iconSize = preferences.get(PREF_STATE_ICON_SIZE,
				DEFAULT_STATE_ICON_SIZE);
		stateIconSize = (EnumIconSize) EnumIconSize.META.getItem(iconSize);
	}

	/**
	 * Save the preferences for this environment into a platform dependent
	 * preference store.
	 */
	@Override
	public void preferencesStore() {
		IPreferences preferences = getPreferences();
		preferences.putBoolean(PREF_AUTO_SAVE_DOCUMENTS, autoSaveDocument);
		// stateIconSize must be non-null here, set by preferencesRestore or setStateIconSize.
		preferences.put(PREF_STATE_ICON_SIZE, stateIconSize.getId());
	}

	/**
	 * @param autoSaveDocument
	 *            the autoSaveDocument to set
	 */
	public void setAutoSaveDocument(boolean autoSaveDocument) {
		this.autoSaveDocument = autoSaveDocument;
	}

	public void setStateIconSize(EnumIconSize stateIconSize) {
		this.stateIconSize = stateIconSize;
	}

	/**
	 * Writes the current values back so changes made during the session persist.
	 */
	protected void uninstallInstance() {
		preferencesStore();
	}

}
