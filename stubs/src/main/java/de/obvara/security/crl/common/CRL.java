// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl.common;

import de.obvara.security.crl.CommonX509CRL;
import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.IRemoteAccessInfo;
import de.obvara.security.crl.IUpdateResult;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.remote.RemoteAccessTools;
import de.obvara.tools.locator.ILocator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * A CRL of a {@link CRLContainer}, kept in a file of the container's folder (DER or PEM).
 */
public class CRL implements ICRL {

	/**
	 * Parse a DER or PEM encoded CRL.
	 */
	public static X509CRL parse(byte[] data) throws CRLException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
			return (X509CRL) factory.generateCRL(new ByteArrayInputStream(data));
		} catch (CertificateException e) {
			throw new CRLException(e.getMessage(), e);
		}
	}

	private final List<IRemoteAccessInfo> accessInfos = new ArrayList<IRemoteAccessInfo>();

	private final CRLContainer container;

	private IX509CRL crl;

	private String fileName;

	private String name;

	public CRL(CRLContainer container, String name, String fileName) {
		this.container = container;
		this.name = name;
		this.fileName = fileName;
	}

	public List<IRemoteAccessInfo> getAccessInfos() {
		return accessInfos;
	}

	public String getFileName() {
		return fileName;
	}

	public X500Principal[] getIssuers() {
		try {
			IX509CRL x509 = getX509CRL();
			if (x509 != null) {
				return new X500Principal[] { x509.getIssuerX500Principal() };
			}
		} catch (Exception e) {
			// no CRL, no issuer
		}
		return new X500Principal[0];
	}

	public String getName() {
		return name;
	}

	/**
	 * Read from the file on first use.
	 */
	public synchronized IX509CRL getX509CRL() throws IOException, CRLException {
		if (crl == null) {
			ILocator file = container.getLocator().getChild(fileName);
			if (!file.exists()) {
				return null;
			}
			try (InputStream in = file.getInputStream()) {
				crl = new CommonX509CRL(parse(in.readAllBytes()));
			}
		}
		return crl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IUpdateResult update() {
		String error = "no address to download the CRL from"; //$NON-NLS-1$
		for (IRemoteAccessInfo info : new ArrayList<IRemoteAccessInfo>(accessInfos)) {
			try {
				byte[] data = RemoteAccessTools.download(info);
				X509CRL x509 = parse(data);
				ILocator file = container.getLocator().getChild(fileName);
				try (OutputStream out = file.getOutputStream()) {
					out.write(x509.getEncoded());
				}
				synchronized (this) {
					crl = new CommonX509CRL(x509);
				}
				return new UpdateResult(null);
			} catch (Exception e) {
				error = RemoteAccessTools.getUrl(info) + ": " + e.getMessage(); //$NON-NLS-1$
			}
		}
		return new UpdateResult(error);
	}
}
