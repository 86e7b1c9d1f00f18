/*
 * Exposes the Windows device certificate provider through the common provider interface, gated by
 * the integration flag of WindowsCertificateStoreEnvironment. While that flag is set, lookups and
 * containment checks go to the device-level singleton returned by getImpl; otherwise they find
 * nothing. install registers a RefreshEvent listener on CertificateStoreEnvironment and uninstall
 * removes it, so each refresh event in between calls triggerChanged.
 */
package com.rentatix.security.certstore.windows;

import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.RefreshEvent;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.common.CommonCertificateProvider;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.tools.event.INotificationListener;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Collections;
import java.util.Iterator;

public class WindowsCertificateProvider extends CommonCertificateProvider {
	/**
	 * Kept in a field so uninstall removes the very instance that install added.
	 */
	private final INotificationListener<RefreshEvent> listenRefresh = new INotificationListener<RefreshEvent>() {
		@Override
		public void handleEvent(RefreshEvent event) {
			refresh();
		}
	};

	@Override
	public boolean containsCertificate(IX509Certificate certificate) {
		// With integration off, no certificate counts as contained, even one the device store
		// holds.
		if (!isActive()) {
			return false;
		}
		return getImpl().containsCertificate(certificate);
	}

	protected ICertificateProvider getImpl() {
		return de.obvara.security.device.windows.certificate.WindowsCertificateProvider
				.get();
	}

	@PostConstruct
	public void install() {
		CertificateStoreEnvironment.get().addNotificationListener(
				RefreshEvent.ID, listenRefresh);
	}

	protected boolean isActive() {
		// Read on every call, so changing the setting affects lookups at once.
		return WindowsCertificateStoreEnvironment.get()
				.isIntegrateCertificates();
	}

	@Override
	public Iterator<IX509Certificate> lookupCertificates(
			IX509CertificateFilter filter) {
		if (!isActive()) {
			return Collections.emptyIterator();
		}
		return getImpl().lookupCertificates(filter);
	}

	protected void refresh() {
		triggerChanged();
	}

	@PreDestroy
	public void uninstall() {
		CertificateStoreEnvironment.get().removeNotificationListener(
				RefreshEvent.ID, listenRefresh);
	}
}
