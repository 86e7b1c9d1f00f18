/*
 * Holds the X.509 download settings, three boolean switches and an LDAP server list, and mirrors
 * them to a preferences node. install, run after construction, loads the values through
 * preferencesRestore, and uninstall, run before destruction, writes them back through
 * preferencesStore. The setters only change fields, so a change persists only when a later store
 * runs. The preferences node is created on first use, and the LDAP provider is created on first
 * use over the same server list object.
 */
package com.rentatix.security.x509download;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.PreferencesTools;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class X509DownloadEnvironment implements IPreferencesSupport, IPreferencesSyncher {

    /**
     * Set by every constructor call, so get returns the most recently constructed instance, or
     * null before any exists.
     */
    private static X509DownloadEnvironment ACTIVE;

    private static final IMessageBundle Msg = PACKAGE.Messages;

    public static final String PREF_DOWNLOAD_CERTIFICATES = "downloadCertificates";

    public static final String PREF_DOWNLOAD_CRLS = "downloadCRLs";

    public static final String PREF_LDAP_SERVERS = "ldapServers";

    public static final String PREF_STORE_DOWNLOADED_CERTIFICATES = "storeDownloadedCertificates";

    public static X509DownloadEnvironment get() {
        return ACTIVE;
    }

    private IPreferences preferences;

    private boolean downloadCertificates;

    private boolean downloadCRLs;

    private LDAPServerList ldapServers = new LDAPServerList();

    private LDAPBasedX509Provider provider;

    private boolean storeDownloadedCertificates;

    public X509DownloadEnvironment() {
        ACTIVE = this;
    }

    /**
     * Opens the node named by getPreferencesName under the root and writes false for all three
     * switches into its "DEFAULT" restricted view before returning the full node.
     */
    protected IPreferences createPreferences() {
        String preferencesName = getPreferencesName();
        IPreferences preferences = PreferencesFactory.get().getRoot().node(preferencesName);
        preferencesInit(preferences.restrict("DEFAULT"));
        return preferences;
    }

    public LDAPServerList getLDAPServerList() {
        return ldapServers;
    }

    @Override
    public final IPreferences getPreferences() {
        // Because creation is lazy, the DEFAULT values are written the first time preferences are
        // requested, normally from install.
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    protected String getPreferencesName() {
        return "com.rentatix.prefs.security.common/x509download";
    }

    /**
     * Synchronized so that concurrent first calls build only one provider; the provider receives
     * the ldapServers instance itself, not a copy made here.
     */
    public synchronized LDAPBasedX509Provider getProvider() {
        if (provider == null) {
            provider = new LDAPBasedX509Provider(getLDAPServerList());
        }
        return provider;
    }

    @PostConstruct
    public void install() {
        preferencesRestore();
    }

    public boolean isDownloadCertificates() {
        return downloadCertificates;
    }

    public boolean isDownloadCRLs() {
        return downloadCRLs;
    }

    public boolean isStoreDownloadedCertificates() {
        return storeDownloadedCertificates;
    }

    protected void preferencesInit(IPreferences prefs) {
        prefs.putBoolean(PREF_DOWNLOAD_CERTIFICATES, false);
        prefs.putBoolean(PREF_STORE_DOWNLOADED_CERTIFICATES, false);
        prefs.putBoolean(PREF_DOWNLOAD_CRLS, false);
    }

    /**
     * When no server list is stored, the current ldapServers contents stay as they are; each
     * missing switch reads as false.
     */
    @Override
    public void preferencesRestore() {
        IPreferences prefs = getPreferences();
        restoreLdapServers(prefs);

        downloadCertificates = prefs.getBoolean(PREF_DOWNLOAD_CERTIFICATES, false);
        storeDownloadedCertificates = prefs.getBoolean(PREF_STORE_DOWNLOADED_CERTIFICATES, false);
        downloadCRLs = prefs.getBoolean(PREF_DOWNLOAD_CRLS, false);
    }

    @Override
    public void preferencesStore() {
        IPreferences prefs = getPreferences();
        storeLdapServers(prefs);
        prefs.putBoolean(PREF_DOWNLOAD_CERTIFICATES, isDownloadCertificates());
        prefs.putBoolean(PREF_STORE_DOWNLOADED_CERTIFICATES, isStoreDownloadedCertificates());
        prefs.putBoolean(PREF_DOWNLOAD_CRLS, isDownloadCRLs());

    }

    /**
     * The list is kept as one large text value, and a read failure is printed and ignored, leaving
     * the list with whatever it already held.
     */
    protected void restoreLdapServers(IPreferences prefs) {
        String serverConfig = PreferencesTools.getLarge(prefs, PREF_LDAP_SERVERS, null);
        if (serverConfig == null) {
            return;
        }
        try {
            ldapServers.restore(new StringReader(serverConfig));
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

    public void setStoreDownloadedCertificates(boolean storeDownloadedCertificates) {
        this.storeDownloadedCertificates = storeDownloadedCertificates;
    }

    /**
     * Serializes the list to text and stores it under ldapServers; on an IOException nothing is
     * stored and the error is only printed.
     */
    protected void storeLdapServers(IPreferences prefs) {
        try {
            StringWriter writer = new StringWriter();
            ldapServers.store(writer);
            PreferencesTools.putLarge(prefs, PREF_LDAP_SERVERS, writer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @PreDestroy
    public void uninstall() {
        preferencesStore();
    }
}
