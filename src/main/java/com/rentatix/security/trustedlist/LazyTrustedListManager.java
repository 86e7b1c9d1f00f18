package com.rentatix.security.trustedlist;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.main.Stage;
import com.rentatix.security.trustedlist.update.StandardTrustedListManagerUpdaterFactory;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.trustrepository.InitializableObject;
import de.obvara.security.tl.manager.StandardTrustedListManager;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.File;
import java.util.Iterator;

/**
 * The trusted-list manager configured by the element "tlmanager" (attribute "url": where the
 * trusted list is read from). It is made on first use (or ahead on an executor): the list kept in
 * the profile ("TrustedLists/trustedlist.xml") is read, then the list is updated from its URL by
 * the updater processor; when that fails the kept list stays.
 */
public class LazyTrustedListManager extends InitializableObject implements ICertificateProvider {

	private static final ILogger Log = PACKAGE.Log;

	private final IElement config;

	private StandardTrustedListManager manager;

	public LazyTrustedListManager(IElement config) {
		super();
		this.config = config;
	}

	@Override
	protected void basicInitialize() {
		String url = config == null ? null : config.attributeValue("url"); //$NON-NLS-1$
		File cache = new File(new File(Stage.get().getProfileDir(), "TrustedLists"), "trustedlist.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		StandardTrustedListManager created = new StandardTrustedListManager(url, cache);
		try {
			created.load();
		} catch (Exception e) {
			Log.log(Level.WARN, e.getMessage(), e);
		}
		if (url != null) {
			IArgs args = Args.create();
			args.put("manager", created); //$NON-NLS-1$
			args.put("silent", Boolean.TRUE); //$NON-NLS-1$
			try {
				ProcessorTools.process(StandardTrustedListManagerUpdaterFactory.ID, args);
			} catch (Exception e) {
				Log.log(Level.WARN, "trusted list '" + url + "' not updated: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		manager = created;
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		return getManager().containsCertificate(certificate);
	}

	/**
	 * The manager, made on first use.
	 */
	public StandardTrustedListManager getManager() {
		initialize();
		return manager;
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		return getManager().lookupCertificates(filter);
	}
}
