/*
 * Wraps a certificate provider so that certificate queries wait for a one-time warm-up pass over
 * the delegate. The constructor registers the warm-up with the base class through addInitializer,
 * and initialize performs it by walking every certificate. containsCertificate and
 * lookupCertificates call waitInitialized before they forward to the delegate. Presentation text
 * and notification listeners go straight to the delegate without waiting, and only when the
 * delegate implements the matching interface.
 */
package com.rentatix.security.ppk;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.presentation.IPresentationSupport;

import java.util.Iterator;

public class LazyCertificateProvider extends InitializableObject implements
		ICertificateProvider, IPresentationSupport, INotificationSupport {
	/**
	 * The wrapped provider is set once in the constructor and never replaced, so every forwarded
	 * call reaches the same object.
	 */
	private ICertificateProvider delegate;

	public LazyCertificateProvider(ICertificateProvider delegate) {
		super();
		this.delegate = delegate;
		addInitializer();
	}

	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		// When the delegate does not support notifications, the listener is dropped without error;
		// removeNotificationListener follows the same rule.
		if (delegate instanceof INotificationSupport) {
			((INotificationSupport) delegate).addNotificationListener(
					eventType, listener);
		}
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		waitInitialized();
		return getDelegate().containsCertificate(certificate);
	}

	public ICertificateProvider getDelegate() {
		return delegate;
	}

	public String getDescription() {
		// Returns null when the delegate has no presentation support; getIconName, getLabel and
		// getTip follow the same pattern.
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) delegate).getDescription();
		}
		return null;
	}

	public String getIconName() {
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) delegate).getIconName();
		}
		return null;
	}

	public String getLabel() {
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) delegate).getLabel();
		}
		return null;
	}

	public String getTip() {
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) delegate).getTip();
		}
		return null;
	}

	@Override
	protected void initialize() {
		// The certificates are read and thrown away; the only effect is the delegate's work of
		// producing them, and that work happens before queries are let through.
		Iterator iterator = getDelegate().lookupCertificates(
				AllCertificateFilter.UNIQUE);
		while (iterator.hasNext()) {
			iterator.next();
		}
	}

	public Iterator<IX509Certificate> lookupCertificates(
			IX509CertificateFilter filter) {
		waitInitialized();
		return getDelegate().lookupCertificates(filter);
	}

	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		if (delegate instanceof INotificationSupport) {
			((INotificationSupport) delegate).removeNotificationListener(
					eventType, listener);
		}
	}

}
