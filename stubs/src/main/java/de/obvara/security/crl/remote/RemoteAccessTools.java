// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl.remote;

import de.obvara.security.crl.IRemoteAccessInfo;
import de.obvara.security.ldap.LDAPAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Addresses of CRLs: http(s) URLs, read with a GET, and LDAP URLs
 * (ldap://host:port/dn?attribute), read as the binary attribute of the entry (by default
 * certificateRevocationList;binary).
 */
public class RemoteAccessTools {

	/**
	 * An address held as its URL.
	 */
	static class RemoteAccessInfo implements IRemoteAccessInfo {

		private final String url;

		RemoteAccessInfo(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return url;
		}
	}

	public static final String ATTR_CRL = "certificateRevocationList;binary"; //$NON-NLS-1$

	/**
	 * @return the address of the URL, or null when it is no http, https or ldap URL with a host
	 */
	public static IRemoteAccessInfo createAccessInfo(String url) {
		if (url == null) {
			return null;
		}
		try {
			URI uri = new URI(url.trim());
			String scheme = uri.getScheme();
			if (scheme == null || uri.getHost() == null) {
				return null;
			}
			scheme = scheme.toLowerCase();
			if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("ldap")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return null;
			}
			return new RemoteAccessInfo(url.trim());
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/**
	 * Read what the address holds.
	 */
	public static byte[] download(IRemoteAccessInfo info) throws IOException {
		String url = getUrl(info);
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage(), e);
		}
		if ("ldap".equalsIgnoreCase(uri.getScheme())) { //$NON-NLS-1$
			return downloadLDAP(uri);
		}
		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + connection.getResponseCode() + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ connection.getResponseMessage());
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toByteArray();
			}
		} finally {
			connection.disconnect();
		}
	}

	protected static byte[] downloadLDAP(URI uri) throws IOException {
		String dn = uri.getRawPath() == null ? "" : URLDecoder.decode(uri.getRawPath(), StandardCharsets.UTF_8); //$NON-NLS-1$
		if (dn.startsWith("/")) { //$NON-NLS-1$
			dn = dn.substring(1);
		}
		String attribute = ATTR_CRL;
		if (uri.getRawQuery() != null && uri.getRawQuery().length() > 0) {
			attribute = URLDecoder.decode(uri.getRawQuery().split("\\?")[0], StandardCharsets.UTF_8); //$NON-NLS-1$
		}
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
		env.put(Context.PROVIDER_URL, "ldap://" + uri.getHost() + ":" + (uri.getPort() < 0 ? LDAPAddress.DEFAULT_PORT : uri.getPort())); //$NON-NLS-1$ //$NON-NLS-2$
		env.put("java.naming.ldap.attributes.binary", attribute); //$NON-NLS-1$
		try {
			DirContext context = new InitialDirContext(env);
			try {
				Attributes attributes = context.getAttributes(dn, new String[] { attribute });
				Attribute value = attributes.get(attribute);
				if (value == null || value.size() == 0) {
					throw new IOException(uri + ": no attribute " + attribute); //$NON-NLS-1$
				}
				return (byte[]) value.get();
			} finally {
				context.close();
			}
		} catch (NamingException e) {
			throw new IOException(uri + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	public static String getUrl(IRemoteAccessInfo info) {
		return info == null ? null : info.toString();
	}

	private RemoteAccessTools() {
	}
}
