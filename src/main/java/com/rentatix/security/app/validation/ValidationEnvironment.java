/*
 * Holds the shared validation settings in one active instance, reached through get(). Most values
 * are read from and written to one preference node, which is created on first access and whose
 * "DEFAULT" view is filled by preferencesInit. The preload flag is kept in a field instead:
 * install copies it in from preferences and uninstall writes it back. The CRL provider list is
 * filled once from an extension point by the anonymous installer. The OCSP cache is built lazily
 * from the caching-time preference and updated when that preference changes through
 * setOCSPCachingTime.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;
import com.rentatix.claptz.stage.main.StageTools;
import com.rentatix.security.app.validation.isismtt.EnumISISMTTProfile;
import com.rentatix.security.app.validation.standard.StandardCertificateValidatorFactory;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.standard.validation.isismtt.ocsp.IOCSPCache;
import de.obvara.security.standard.validation.isismtt.ocsp.OCSPCache;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * ValidationEnvironment instances collect the environment variables for
 * validation scope
 */
public class ValidationEnvironment implements IPreferencesSupport,
		IPreferencesSyncher {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * name of the extension element for crl provider installation
	 */
	static public final String XE_CRLPROVIDER = "crlprovider"; //$NON-NLS-N$

	/**
	 * Created when the class loads; nothing here reassigns it, so get() keeps returning this
	 * instance.
	 */
	private static ValidationEnvironment ACTIVE = new ValidationEnvironment();

	/**
	 * key of the preference to preload certificates
	 */
	static public final String PREF_PRELOAD_CERTIFICATES = "preloadCertificates"; //$NON-NLS-N$

	/**
	 * ID of the extension point used to register crl providers
	 */
	static public final String XP_CRLPROVIDERS = "com.rentatix.security.crlproviders"; //$NON-NLS-N$

	public static final String PREF_VALIDATE_ON_DOC_OPEN = "validateOnDocOpen"; //$NON-NLS-1$

	public static final boolean DEFAULT_VALIDATE_ON_DOC_OPEN = true;

	public static final String PREF_QUALIFICATION_SEVERITY = "qualificationSeverity"; //$NON-NLS-1$

	public static final String PREF_QUALIFICATION_PROFILE = "qualificationProfile"; //$NON-NLS-1$

	public static final String PREF_CHECK_QUALIFICATION = "checkQualification"; //$NON-NLS-1$

	public static final String PREF_DEFAULT_CERTIFICATE_VALIDATOR = "defaultCertificateValidator"; //$NON-NLS-1$

	protected static final String DEFAULT_DEFAULT_CERTIFICATE_VALIDATOR = StandardCertificateValidatorFactory.ID;

	public static ValidationEnvironment get() {
		return ACTIVE;
	}

	public static final String PREF_OCSP_CACHING_TIME = "ocspCachingTime"; //$NON-NLS-N$

	static private MessageBundle Msg = PACKAGE.Messages;

	private boolean preloadCertificates;

	private List crlProviders;

	private OCSPCache ocspCache;

	/**
	 * Appends to crlProviders, so it may only run after getCRLProviders has assigned the list.
	 * Elements named "crlprovider" become ICRLProvider instances, and other element names go to
	 * the adapter's own handling. A failed creation is logged and skipped, so the remaining
	 * providers are still installed.
	 */
	private IExtensionPointInstaller crpProviderInstaller = new ExtensionPointInstallerAdapter() {
		protected void basicInstall(IExtension extension, Element element) {
			if (XE_CRLPROVIDER.equals(element.getName())) {
				try {
					ICRLProvider provider = (ICRLProvider) ExtensionTools
							.createObject(extension, element,
									ICRLProvider.class);
					crlProviders.add(provider);
				} catch (ObjectCreationException e) {
					log(Log, Level.SEVERE, extension, element,
							"error installing extension", e);
				}
			} else {
				super.basicInstall(extension, element);
			}

		}
	};

	private IPreferences preferences;

	/**
	 * Fills the view returned by restrict("DEFAULT") with the preferencesInit values before
	 * returning the node, so this runs once per instance through getPreferences.
	 */
	protected IPreferences createPreferences() {
		String preferencesName = getPreferencesName();
		IPreferences preferences = PreferencesFactory.get().getRoot().node(
				preferencesName);
		preferencesInit(preferences.restrict("DEFAULT"));
		return preferences;
	}

	/**
	 * Built once, on the first call. The list is assigned before installation so the installer can
	 * append to it; a validation on another thread waits until it is complete. If installation
	 * fails, a warning is logged and the list keeps whatever was added; later calls do not retry.
	 */
	public synchronized List getCRLProviders() {
		if (crlProviders == null) {
			crlProviders = new ArrayList();
			try {
				ExtensionTools.installExtensions(XP_CRLPROVIDERS,
						crpProviderInstaller);
			} catch (ExtensionInstallationException e) {
				Log.log(Level.WARNING,
						"error registering extension point 'com.rentatix.security.crlproviders'");
			}
		}
		return crlProviders;
	}

	/**
	 * Looks up the stored validator id and falls back when it is unset or names no registered
	 * factory. The fallback also writes the standard id back, so a stale id is replaced for good.
	 * For example, a stored id with no factory gives a null lookup, the preference is overwritten
	 * with StandardCertificateValidatorFactory.ID, and that factory is returned. The result is
	 * still null if the standard id does not resolve either.
	 */
	public IProcessorFactory getDefaultCertificateValidatorFactory() {
		IProcessorFactory factory = null;
		String validatorId = getPreferences().get(
				PREF_DEFAULT_CERTIFICATE_VALIDATOR);
		if (validatorId != null) {
			factory = ProcessorTools.lookupProcessorFactory(validatorId);
		}
		// if still null, we have to fill in the default
		if (factory == null) {
			String defaultId = DEFAULT_DEFAULT_CERTIFICATE_VALIDATOR;
			getPreferences().put(PREF_DEFAULT_CERTIFICATE_VALIDATOR, defaultId);
			factory = ProcessorTools.lookupProcessorFactory(defaultId);
		}
		return factory;
	}

	/**
	 * @return Returns the ocspCache.
	 */
	public IOCSPCache getOcspCache() {
		// The cache takes the caching time in force at its first use. Later changes reach it only
		// through setOCSPCachingTime. This check is not synchronized.
		if (ocspCache == null) {
			ocspCache = new OCSPCache();
			ocspCache.setMaxCachingTime(getOCSPCachingTime().getValue());
		}
		return ocspCache;
	}

	public EnumOCSPCachingTime getOCSPCachingTime() {
		String value = getPreferences().get(PREF_OCSP_CACHING_TIME);
		// A missing or unrecognised id yields the META default item instead of null.
		return (EnumOCSPCachingTime) EnumOCSPCachingTime.META
				.getItemOrDefault(value);
	}

	/**
	 * @see de.obvara.tools.preferences.IPreferencesSupport#getPreferences()
	 */
	final public IPreferences getPreferences() {
		// Lazy and unsynchronized, so createPreferences and its default seeding normally run once.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	/**
	 * Subclasses may override this to use another node. It must stay stable, because the node is
	 * cached after first use.
	 */
	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.digsig/validation";
	}

	public String getQualificationProfile() {
		return getPreferences().get(PREF_QUALIFICATION_PROFILE);
	}

	public String getQualificationSeverity() {
		return getPreferences().get(PREF_QUALIFICATION_SEVERITY);
	}

	/**
	 * Until this runs, the preload field is false whatever the stored preference says.
	 */
	protected void install() {
		preferencesRestore();
	}

	public boolean isCheckQualification() {
		// Reads true when the key is unset.
		return getPreferences().getBoolean(PREF_CHECK_QUALIFICATION, true);
	}

	/**
	 * The executor that loads certificates ahead (the stage's low priority one).
	 */
	public ExecutorService getExecutorService() {
		return StageTools.getExecutorServiceLow();
	}

	public boolean isPreloadCertificates() {
		return preloadCertificates;
	}

	public boolean isValidateOnDocOpen() {
		return getPreferences()
				.getBoolean(PREF_VALIDATE_ON_DOC_OPEN, DEFAULT_VALIDATE_ON_DOC_OPEN);
	}

	/**
	 * Writes one default per key. The preload default of false matches the fallback used in
	 * preferencesRestore.
	 */
	protected void preferencesInit(IPreferences preferences) {
		preferences.putBoolean(PREF_PRELOAD_CERTIFICATES, false);
		preferences.putBoolean(PREF_VALIDATE_ON_DOC_OPEN, DEFAULT_VALIDATE_ON_DOC_OPEN);
		preferences.put(PREF_QUALIFICATION_SEVERITY, EnumQualificationSeverity.META
				.getDefault().getId());
		preferences.put(PREF_CHECK_QUALIFICATION, true);
		preferences.put(PREF_QUALIFICATION_PROFILE, EnumISISMTTProfile.META
				.getDefault().getId());
		preferences.put(PREF_DEFAULT_CERTIFICATE_VALIDATOR,
				DEFAULT_DEFAULT_CERTIFICATE_VALIDATOR);
		preferences.put(PREF_OCSP_CACHING_TIME, EnumOCSPCachingTime.META
				.getDefault().getId());

	}

	/**
	 * Only the preload flag moves between the field and preferences here. All other settings are
	 * read live.
	 */
	public void preferencesRestore() {
		preloadCertificates = getPreferences().getBoolean(
				PREF_PRELOAD_CERTIFICATES, false);
	}

	public void preferencesStore() {
		getPreferences().putBoolean(PREF_PRELOAD_CERTIFICATES,
				isPreloadCertificates());
	}

	public void setCheckQualification(boolean check) {
		getPreferences().putBoolean(PREF_CHECK_QUALIFICATION, check);
	}

	/**
	 * time must be non-null, because getId is called on it. The live cache is updated by reading
	 * the value back through getOCSPCachingTime, so it gets the same default fallback as other
	 * readers.
	 */
	public void setOCSPCachingTime(EnumOCSPCachingTime time) {
		getPreferences().put(PREF_OCSP_CACHING_TIME, time.getId());
		if (ocspCache != null) {
			ocspCache.setMaxCachingTime(getOCSPCachingTime().getValue());
		}
	}

	/**
	 * Only changes the field; the value reaches preferences at preferencesStore or uninstall.
	 */
	public void setPreloadCertificates(boolean preloadCertificates) {
		this.preloadCertificates = preloadCertificates;
	}

	public void setQualificationProfile(String profile) {
		getPreferences().put(PREF_QUALIFICATION_PROFILE, profile);
	}

	public void setQualificationSeverity(String severity) {
		getPreferences().put(PREF_QUALIFICATION_SEVERITY, severity);
	}

	protected void uninstall() {
		preferencesStore();
	}

}
