/*
 * Holds the timestamp settings and the lookups of document timestamp creator factories. The
 * constructor publishes the instance through get. After construction, installInstance registers
 * the HTTP timestamp device provider and loads the auto-save flag; on destroy, the flag is written
 * back. Preferences are created lazily under a fixed node name. The factory list is gathered once
 * and can be filtered by document type.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.security.document.timestamp.IDocumentTimestampCreator;
import com.rentatix.security.document.timestamp.IDocumentTimestampCreatorFactory;

import com.rentatix.claptz.common.document.IDocumentType;
import de.obvara.security.device.httptimestamp.device.HttpTimestampDeviceProvider;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

public class TimestampEnvironment implements IPreferencesSupport, IPreferencesSyncher {

	/**
	 * Set by the last constructed instance; null before any construction.
	 */
	private static TimestampEnvironment ACTIVE;

	public static TimestampEnvironment get() {
		return ACTIVE;
	}

	/**
	 * Created lazily by getPreferences; read it through that method so the node exists.
	 */
	private IPreferences preferences;

	private IDocumentTimestampCreatorFactory[] documentTimestampCreatorFactories;

	/**
	 * automatic save documents before sign
	 */
	public static final boolean DEFAULT_AUTO_SAVE_DOCUMENTS = false;
	public static final String PREF_AUTO_SAVE_DOCUMENTS = "auto_save_document"; //$NON-NLS-1$

	/**
	 * In-memory value only; it reaches the preferences through preferencesStore, which runs at
	 * destroy.
	 */
	private boolean autoSaveDocument;

	public TimestampEnvironment() {
		ACTIVE = this;
	}

	protected IPreferences createPreferences() {
		String name = getPreferencesName();
		IPreferences preferences = PreferencesFactory.get().getRoot().node(name);
		// Passes the "DEFAULT" restricted view to preferencesInit, which is empty here and left
		// for subclasses.
		preferencesInit(preferences.restrict("DEFAULT")); //$NON-NLS-1$
		return preferences;
	}

	/**
	 * Looked up once and cached, so factories registered later are not seen. Factories
	 * for IDocumentTimestampCreator that are not IDocumentTimestampCreatorFactory are skipped.
	 */
	public IDocumentTimestampCreatorFactory[] getDocumentTimestampCreatorFactories() {
		if (documentTimestampCreatorFactories == null) {
			IProcessorFactory[] factories = ProcessorTools.lookupProcessorFactories(IDocumentTimestampCreator.class);
			List<IDocumentTimestampCreatorFactory> list = new ArrayList<IDocumentTimestampCreatorFactory>(
					factories.length);
			for (IProcessorFactory factory : factories) {
				if (factory instanceof IDocumentTimestampCreatorFactory) {
					list.add((IDocumentTimestampCreatorFactory) factory);
				}
			}
			documentTimestampCreatorFactories = list
					.toArray(new IDocumentTimestampCreatorFactory[list.size()]);
		}
		return documentTimestampCreatorFactories;
	}

	/**
	 * Returns a new array on each call, in the cached order, holding only the factories whose
	 * supports accepts the type; it is empty when none match.
	 */
	public IDocumentTimestampCreatorFactory[] getDocumentTimestampCreatorFactories(IDocumentType documentType) {
		List<IDocumentTimestampCreatorFactory> documentFactories = new ArrayList<IDocumentTimestampCreatorFactory>();
		for (IDocumentTimestampCreatorFactory factory : getDocumentTimestampCreatorFactories()) {
			if (factory.supports(documentType)) {
				documentFactories.add(factory);
			}
		}
		return documentFactories.toArray(new IDocumentTimestampCreatorFactory[documentFactories
				.size()]);
	}

	/**
	 * Final, so subclasses change the preferences through createPreferences and getPreferencesName
	 * instead.
	 */
	@Override
	public final IPreferences getPreferences() {
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.timestamp"; //$NON-NLS-1$
	}

	@PostConstruct
	public void installInstance() {
		TimestampDeviceProvider.PROVIDER.registerDeviceProvider(HttpTimestampDeviceProvider.PROVIDER);
		preferencesRestore();
	}

	public boolean isAutoSaveDocument() {
		return autoSaveDocument;
	}

	protected void preferencesInit(IPreferences p) {
	}

	@Override
	public void preferencesRestore() {
		// Falls back to false when the key has never been stored.
		autoSaveDocument = getPreferences().getBoolean(PREF_AUTO_SAVE_DOCUMENTS,
				DEFAULT_AUTO_SAVE_DOCUMENTS);
	}

	@Override
	public void preferencesStore() {
		getPreferences().putBoolean(PREF_AUTO_SAVE_DOCUMENTS, autoSaveDocument);
	}

	/**
	 * Not persisted until preferencesStore runs.
	 */
	public void setAutoSaveDocument(boolean autoSaveDocument) {
		this.autoSaveDocument = autoSaveDocument;
	}

	@PreDestroy
	public void uninstallInstance() {
		preferencesStore();
	}

}
