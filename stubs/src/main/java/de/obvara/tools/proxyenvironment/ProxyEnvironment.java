// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.proxyenvironment;

import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The connection settings of the program, kept in the preferences node
 * "de.obvara.tools.proxyenvironment" below the root: "connectionType" (an
 * {@link EnumConnectionType} id), "httpProxyHost" and "httpProxyPort". The settings are handed on
 * to the Java runtime as its default {@link ProxySelector}: a direct connection uses no proxy, the
 * system type asks the selector the runtime had before (which follows the http.proxyHost and
 * related system properties), the proxy type sends http and https connections through the given
 * proxy (port 80 when none is given) and connects other schemes directly.
 * <p>
 * The settings are applied when the environment is first asked for and each time the preferences
 * are restored ({@link #preferencesRestore()}).
 */
public final class ProxyEnvironment implements IPreferencesSupport, IPreferencesSyncher {

	/**
	 * The default selector of the runtime, answering as the current settings say.
	 */
	private final class EnvironmentProxySelector extends ProxySelector {

		private final ProxySelector system;

		EnvironmentProxySelector(ProxySelector system) {
			this.system = system;
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
			if (getConnectionType().isSystem() && system != null) {
				system.connectFailed(uri, address, e);
			}
		}

		@Override
		public List<Proxy> select(URI uri) {
			EnumConnectionType type = getConnectionType();
			if (type.isSystem()) {
				return system == null ? Collections.singletonList(Proxy.NO_PROXY) : system.select(uri);
			}
			if (type.isProxy()) {
				Proxy proxy = getHttpProxy();
				String scheme = uri.getScheme();
				if (proxy != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) { //$NON-NLS-1$ //$NON-NLS-2$
					return Collections.singletonList(proxy);
				}
			}
			return Collections.singletonList(Proxy.NO_PROXY);
		}
	}

	public static final String PREF_CONNECTIONTYPE = "connectionType"; //$NON-NLS-1$

	public static final String PREF_HTTPPROXYHOST = "httpProxyHost"; //$NON-NLS-1$

	public static final String PREF_HTTPPROXYPORT = "httpProxyPort"; //$NON-NLS-1$

	private static ProxyEnvironment ACTIVE;

	/**
	 * The environment of the program, created and applied when first asked for.
	 */
	public static synchronized ProxyEnvironment get() {
		if (ACTIVE == null) {
			ACTIVE = new ProxyEnvironment();
			ACTIVE.preferencesRestore();
		}
		return ACTIVE;
	}

	private EnumConnectionType connectionType = (EnumConnectionType) EnumConnectionType.META.getDefault();

	private String httpProxyHost = ""; //$NON-NLS-1$

	private String httpProxyPort = ""; //$NON-NLS-1$

	private IPreferences preferences;

	private EnvironmentProxySelector selector;

	private ProxyEnvironment() {
	}

	private synchronized EnumConnectionType getConnectionType() {
		return connectionType;
	}

	/**
	 * The proxy of the settings, or null when no host is given.
	 */
	private synchronized Proxy getHttpProxy() {
		if (httpProxyHost.trim().length() == 0) {
			return null;
		}
		int port = 80;
		try {
			port = Integer.parseInt(httpProxyPort.trim());
		} catch (NumberFormatException e) {
			// keep the default port
		}
		if (port <= 0 || port > 65535) {
			port = 80;
		}
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(httpProxyHost.trim(), port));
	}

	public synchronized IPreferences getPreferences() {
		if (preferences == null) {
			preferences = PreferencesFactory.get().getRoot().node("de.obvara.tools.proxyenvironment"); //$NON-NLS-1$
		}
		return preferences;
	}

	/**
	 * Read the settings from the preferences and hand them on to the Java runtime. An unknown
	 * connection type reads as the default.
	 */
	public void preferencesRestore() {
		IPreferences prefs = getPreferences();
		synchronized (this) {
			EnumConnectionType type = (EnumConnectionType) EnumConnectionType.META.getItem(prefs.get(PREF_CONNECTIONTYPE));
			connectionType = type == null ? (EnumConnectionType) EnumConnectionType.META.getDefault() : type;
			httpProxyHost = prefs.get(PREF_HTTPPROXYHOST, ""); //$NON-NLS-1$
			httpProxyPort = prefs.get(PREF_HTTPPROXYPORT, ""); //$NON-NLS-1$
			if (selector == null || ProxySelector.getDefault() != selector) {
				ProxySelector current = ProxySelector.getDefault();
				selector = new EnvironmentProxySelector(current instanceof EnvironmentProxySelector
						? ((EnvironmentProxySelector) current).system : current);
				ProxySelector.setDefault(selector);
			}
		}
	}

	/**
	 * Write the settings in use to the preferences.
	 */
	public void preferencesStore() {
		IPreferences prefs = getPreferences();
		synchronized (this) {
			prefs.put(PREF_CONNECTIONTYPE, connectionType.getId());
			prefs.put(PREF_HTTPPROXYHOST, httpProxyHost);
			prefs.put(PREF_HTTPPROXYPORT, httpProxyPort);
		}
	}
}
