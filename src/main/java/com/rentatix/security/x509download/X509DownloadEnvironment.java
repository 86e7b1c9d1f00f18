/*
 * Holds the process-wide X.509 download settings: a list of LDAP servers and flags for downloading
 * certificates, storing them and downloading CRLs. Callers reach the single instance through
 * get(). Preferences are opened lazily under a fixed node whose DEFAULT layer sets all three flags
 * to false. preferencesRestore loads the list and flags from that node and preferencesStore writes
 * them back, and install and uninstall each call one of them. The LDAP provider is created on
 * first request from the same server-list object.
 */
package com.rentatix.security.x509download;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.PreferencesTools;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class X509DownloadEnvironment implements IPreferencesSupport,
        IPreferencesSyncher {
    /**
     * Created when the class loads and never reassigned in this class, so get() always returns
     * this one object.
     */
    private static X509DownloadEnvironment ACTIVE = new X509DownloadEnvironment();

    private final static MessageBundle Msg = PACKAGE.Messages;

    public final static String PREF_DOWNLOAD_CERTIFICATES = "downloadCertificates"; //$NON-NLS-1$

    public final static String PREF_DOWNLOAD_CRLS = "downloadCRLs"; //$NON-NLS-1$

    public final static String PREF_LDAP_SERVERS = "ldapServers"; //$NON-NLS-1$

    public final static String PREF_STORE_DOWNLOADED_CERTIFICATES = "storeDownloadedCertificates"; //$NON-NLS-1$

    public static X509DownloadEnvironment get() {
        return ACTIVE;
    }

    private IPreferences preferences;

    private boolean downloadCertificates;

    private boolean downloadCRLs;

    /**
     * Never reassigned; restoreLdapServers fills this same object, so the provider and the
     * preferences page keep referring to one list.
     */
    private LDAPServerList ldapServers = new LDAPServerList();

    private LDAPBasedX509Provider provider;

    private boolean storeDownloadedCertificates;

    protected IPreferences createPreferences() {
        String preferencesName = getPreferencesName();
        // The node is found under the factory root by the fixed path from getPreferencesName, and
        // its DEFAULT restricted view receives the defaults from preferencesInit.
        IPreferences preferences = PreferencesFactory.get().getRoot()
                .node(preferencesName);
        preferencesInit(preferences.restrict("DEFAULT")); //$NON-NLS-1$
        return preferences;
    }

    public LDAPServerList getLDAPServerList() {
        return ldapServers;
    }

    @Override
    final public IPreferences getPreferences() {
        // Creates the node and its defaults on first use only; later calls reuse it.
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    protected String getPreferencesName() {
        return "com.rentatix.prefs.security.common/x509download"; //$NON-NLS-1$
    }

    /**
     * Synchronized, so concurrent first calls cannot create two providers.
     */
    synchronized public LDAPBasedX509Provider getProvider() {
        if (provider == null) {
            provider = new LDAPBasedX509Provider(getLDAPServerList());
        }
        return provider;
    }

    protected void install() {
        preferencesRestore();
    }

    public boolean isDownloadCertificates() {
        return this.downloadCertificates;
    }

    public boolean isDownloadCRLs() {
        return this.downloadCRLs;
    }

    public boolean isStoreDownloadedCertificates() {
        return this.storeDownloadedCertificates;
    }

    /**
     * Default values: all three download options start off.
     */
    protected void preferencesInit(IPreferences preferences) {
        preferences.putBoolean(PREF_DOWNLOAD_CERTIFICATES, false);
        preferences.putBoolean(PREF_STORE_DOWNLOADED_CERTIFICATES, false);
        preferences.putBoolean(PREF_DOWNLOAD_CRLS, false);
    }

    @Override
    public void preferencesRestore() {
        IPreferences preferences = getPreferences();
        restoreLdapServers(preferences);
        // The false passed here applies when no value exists for the key.
        this.downloadCertificates = preferences.getBoolean(
                PREF_DOWNLOAD_CERTIFICATES, false);
        this.storeDownloadedCertificates = preferences.getBoolean(
                PREF_STORE_DOWNLOADED_CERTIFICATES, false);
        this.downloadCRLs = preferences.getBoolean(PREF_DOWNLOAD_CRLS, false);
    }

    @Override
    public void preferencesStore() {
        IPreferences preferences = getPreferences();
        storeLdapServers(preferences);
        preferences.putBoolean(PREF_DOWNLOAD_CERTIFICATES,
                this.isDownloadCertificates());
        preferences.putBoolean(PREF_STORE_DOWNLOADED_CERTIFICATES,
                this.isStoreDownloadedCertificates());
        preferences.putBoolean(PREF_DOWNLOAD_CRLS, this.isDownloadCRLs());
    }

    protected void restoreLdapServers(IPreferences preferences) {
        String elements = PreferencesTools.getLarge(preferences,
                PREF_LDAP_SERVERS, null);
        // A missing value means no servers were stored, so the current list is left unchanged.
        if (null == elements) {
            return;
        }
        try {
            ldapServers.restore(new StringReader(elements));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setDownloadCertificates(boolean downloadCertificates) {
        this.downloadCertificates = downloadCertificates;
    }

    public void setDownloadCRLs(boolean downloadCRLs) {
        this.downloadCRLs = downloadCRLs;
    }

    public void setStoreDownloadedCertificates(
            boolean storeDownloadedCertificates) {
        this.storeDownloadedCertificates = storeDownloadedCertificates;
    }

    protected void storeLdapServers(IPreferences preferences) {
        try {
            // The list is serialised into an in-memory string and saved with putLarge under the
            // same key that restoreLdapServers reads with getLarge.
            StringWriter store = new StringWriter();
            ldapServers.store(store);
            PreferencesTools.putLarge(preferences, PREF_LDAP_SERVERS,
                    store.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uninstalling saves the current in-memory settings, the reverse of install, which restores
     * them.
     */
    protected void uninstall() {
        preferencesStore();
    }
}
