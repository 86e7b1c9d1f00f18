// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.tl.manager;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.common.CollectionCertificateProvider;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.tools.progress.IProgressMonitor;
import de.obvara.tools.reporter.IReporter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A trusted list (ETSI TS 119 612 XML) read from its URL: the certificates of its service digital
 * identities (elements X509Certificate, base64) are the trusted ones. The last list read is kept
 * in a cache file and read from there on start.
 */
public class StandardTrustedListManager implements ICertificateProvider {

	/**
	 * The certificates that the list holds.
	 */
	public static List<X509Certificate> parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			Document document = factory.newDocumentBuilder().parse(in);
			NodeList nodes = document.getElementsByTagNameNS("*", "X509Certificate"); //$NON-NLS-1$ //$NON-NLS-2$
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
			List<X509Certificate> result = new ArrayList<X509Certificate>();
			for (int i = 0; i < nodes.getLength(); i++) {
				byte[] der = Base64.getMimeDecoder().decode(nodes.item(i).getTextContent().trim());
				result.add((X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(der)));
			}
			return result;
		} catch (IOException e) {
			throw e;
		} catch (CertificateException e) {
			throw new IOException("bad certificate in the trusted list: " + e.getMessage(), e); //$NON-NLS-1$
		} catch (Exception e) {
			throw new IOException("no trusted list: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private final File cacheFile;

	private volatile ICertificateProvider certificates = new CollectionCertificateProvider(Collections.EMPTY_LIST);

	private final String url;

	/**
	 * @param cacheFile
	 *            where the last list read is kept, may be null
	 */
	public StandardTrustedListManager(String url, File cacheFile) {
		this.url = url;
		this.cacheFile = cacheFile;
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		return certificates.containsCertificate(certificate);
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Read the cached list, when there is one.
	 */
	public void load() throws IOException {
		if (cacheFile != null && cacheFile.isFile()) {
			try (InputStream in = Files.newInputStream(cacheFile.toPath())) {
				setCertificates(parse(in));
			}
		}
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		return certificates.lookupCertificates(filter);
	}

	protected void setCertificates(List<X509Certificate> list) {
		List<IX509Certificate> wrapped = new ArrayList<IX509Certificate>();
		for (X509Certificate certificate : list) {
			wrapped.add(CertificateTools.wrapJDKCert(certificate));
		}
		certificates = new CollectionCertificateProvider(wrapped);
	}

	/**
	 * Read the list from its URL and keep it.
	 */
	public void update(IProgressMonitor monitor, IReporter reporter) throws IOException {
		if (monitor != null) {
			monitor.begin("Updating the trusted list " + url, 2); //$NON-NLS-1$
		}
		try {
			byte[] data;
			try (InputStream in = new URL(url).openStream()) {
				data = in.readAllBytes();
			}
			if (monitor != null) {
				monitor.worked(1);
			}
			List<X509Certificate> list = parse(new ByteArrayInputStream(data));
			setCertificates(list);
			if (cacheFile != null) {
				cacheFile.getParentFile().mkdirs();
				Files.write(cacheFile.toPath(), data);
			}
			reporter.reportStatus("Trusted list " + url + ": " + list.size() + " certificates", 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (IOException e) {
			reporter.reportError("", "Trusted list " + url + ": " + e.getMessage(), e, 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw e;
		} finally {
			if (monitor != null) {
				monitor.end();
			}
		}
	}
}
