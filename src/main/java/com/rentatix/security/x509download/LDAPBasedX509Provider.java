/*
 * Certificate and CRL provider that asks, in turn, each LDAP server in an LDAPServerList through a
 * JCA CertStore of type "LDAP". CertStores are created on first use per address and cached.
 * Certificate lookups return the first server's result that arrives without an IOException, while
 * CRL lookups skip servers that return no CRLs. It also keeps an optional EventDispatcher for
 * notification listeners.
 */
package com.rentatix.security.x509download;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateSelector;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRLSelector;
import de.obvara.security.keystore.ldap.LDAPCertStoreParameters;
import de.obvara.security.ldap.LDAPAddress;
import de.obvara.security.provider.ObvaraProvider;
import de.obvara.tools.collection.EmptyIterator;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LDAPBasedX509Provider implements ICRLProvider,
		ICertificateProvider {
	static {
		// Registers the provider with the JCA once per class load, so getCertStore can ask for the
		// "obvara" provider by name.
		Security.addProvider(new ObvaraProvider());
	}

	/**
	 * Cache from LDAPAddress to its CertStore, filled by getCertStore and never emptied here.
	 */
	private Map certStores = new HashMap();

	private LDAPServerList urls;

	private EventDispatcher dispatcher;

	public LDAPBasedX509Provider(LDAPServerList urls) {
		super();
		this.urls = urls;
	}

	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher(this);
		}
		dispatcher.addNotificationListener(type, listener);
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		// Always false: this provider never reports holding a given certificate.
		return false;
	}

	private CertStore getCertStore(LDAPAddress address) {
		CertStore certStore = (CertStore) certStores.get(address);
		if (certStore != null) {
			return certStore;
		}
		LDAPCertStoreParameters params = new LDAPCertStoreParameters(address);
		try {
			// Creation failures are printed; certStore then stays null and is replaced below.
			certStore = CertStore.getInstance("LDAP", params, "obvara");
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// An empty in-memory CertStore stands in for an address whose LDAP store could not be
		// created, and it is cached like a real one, so later calls for that address do not try
		// again.
		if (certStore == null) {
			certStore = CertificateTools.createCertStore(Collections.EMPTY_SET);
		}
		certStores.put(address, certStore);
		return certStore;
	}

	public LDAPServerList getUrls() {
		return urls;
	}

	protected Collection<IX509Certificate> ldapGetCertificates(
			IX509CertificateSelector selector, LDAPAddress address)
			throws IOException {
		CertStore certStore = getCertStore(address);
		try {
			return CertificateTools.wrapJDKObjects(certStore
					.getCertificates(selector.toJavaSelector()));
		} catch (CertStoreException e) {
			// A CertStoreException is rethrown as an IOException with the original as its cause.
			IOException exIO = new IOException(e.getMessage());
			exIO.initCause(e);
			throw exIO;
		}

	}

	protected Collection ldapGetCRLs(IX509CRLSelector selector,
			LDAPAddress address) throws IOException {
		CertStore certStore = getCertStore(address);
		try {
			return CertificateTools.wrapJDKObjects(certStore
					.getCRLs(selector.toJavaSelector()));
		} catch (CertStoreException e) {
			IOException exIO = new IOException(e.getMessage());
			exIO.initCause(e);
			throw exIO;
		}
	}

	/**
	 * Try to resolve the certificate selector using the configured LDAP
	 * servers.
	 */
	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter selector) {
		// Selectors that ask for a private key or for trusted certificates get nothing from LDAP.
		if (selector instanceof IX509CertificateSelector) {
			IX509CertificateSelector certificateSelector = (IX509CertificateSelector) selector;
			if (!(certificateSelector.hasPrivateKey() == null)) {
				if (certificateSelector.hasPrivateKey()) {
					return EmptyIterator.UNIQUE;
				}
			}
			if (!(certificateSelector.isTrusted() == null)) {
				if (certificateSelector.isTrusted()) {
					return EmptyIterator.UNIQUE;
				}
			}
		}

		// Servers are tried in the order of the list's values; an IOException moves on to the next
		// server, but the first result without an exception is returned even when it is empty. A
		// filter that is not an IX509CertificateSelector queries no server and ends with the empty
		// iterator.
		for (Iterator iter = urls.getURLs().iterator(); iter.hasNext();) {
			Collection result = null;
			LDAPAddress address = (LDAPAddress) iter.next();
			if (selector instanceof IX509CertificateSelector) {
				try {
					result = ldapGetCertificates((IX509CertificateSelector) selector,
							address);
				} catch (IOException e) {
				}
			}
			if (result != null) {
				return result.iterator();
			}
		}
		return EmptyIterator.UNIQUE;
	}

	/**
	 * Try to resolve the CRL selector using the configured LDAP servers.
	 */
	public Collection lookupCRLs(IX509CRLSelector selector, String profile)
			throws IOException {
		// Unlike certificate lookup, an IOException here ends the loop and reaches the caller, and
		// an empty result moves on to the next server; with no server answering, an empty list is
		// returned.
		for (Iterator iter = urls.getURLs().iterator(); iter.hasNext();) {
			LDAPAddress address = (LDAPAddress) iter.next();
			Collection crls = ldapGetCRLs(selector, address);
			if ((crls != null) && !crls.isEmpty()) {
				return crls;
			}
		}
		return new ArrayList();
	}

	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		if (dispatcher == null) {
			return;
		}
		dispatcher.removeNotificationListener(type, listener);
		// The dispatcher is dropped once its last listener is gone and is created again by the
		// next addNotificationListener.
		if (dispatcher.isEmpty()) {
			dispatcher = null;
		}
	}

	/**
	 * Inform observers that something has changed
	 */
	protected void triggerChanged() {
		if (dispatcher == null) {
			return;
		}
		// Fires one AttributeChangedEvent with an empty attribute name and null old and new
		// values.
		dispatcher.triggerEvent(new AttributeChangedEvent(this, "", null, null));
	}

}
