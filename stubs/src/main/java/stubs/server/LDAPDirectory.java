// Stand-in for an LDAP directory of a CA, which holds its certificates and CRLs; UnboundID's in-memory directory server listening on 127.0.0.1 only.
package stubs.server;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * A directory whose entries are named by the subjects of the certificates and the issuers of the
 * CRLs put there: a certificate is the attribute "userCertificate;binary" (a CA's
 * "cACertificate;binary") of its subject's entry, a CRL "certificateRevocationList;binary" of its
 * issuer's entry. Start it with {@link #start(int)} or from the command line:
 * <code>LDAPDirectory &lt;port&gt; &lt;base DN&gt; &lt;certificate or CRL file&gt; ...</code>.
 */
public class LDAPDirectory {

	public static void main(String[] args) throws Exception {
		LDAPDirectory directory = new LDAPDirectory(args[1]);
		CertificateFactory factory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
		for (int i = 2; i < args.length; i++) {
			try (InputStream in = new FileInputStream(args[i])) {
				if (args[i].endsWith(".crl")) { //$NON-NLS-1$
					for (CRL crl : factory.generateCRLs(in)) {
						directory.add((X509CRL) crl);
					}
				} else {
					for (Certificate certificate : factory.generateCertificates(in)) {
						directory.add((X509Certificate) certificate);
					}
				}
			}
		}
		System.out.println(directory.start(Integer.parseInt(args[0])));
	}

	private final String baseDN;

	private final List<Entry> pending = new ArrayList<Entry>();

	private InMemoryDirectoryServer server;

	/**
	 * @param baseDN
	 *            the base of all entries, such as "C=DE"
	 */
	public LDAPDirectory(String baseDN) {
		this.baseDN = baseDN;
	}

	/**
	 * Put the certificate into its subject's entry.
	 */
	public void add(X509Certificate certificate) throws LDAPException {
		String attribute = certificate.getBasicConstraints() >= 0 ? "cACertificate;binary" : "userCertificate;binary"; //$NON-NLS-1$ //$NON-NLS-2$
		put(certificate.getSubjectX500Principal().getName(), attribute, encode(certificate));
	}

	/**
	 * Put the CRL into its issuer's entry.
	 */
	public void add(X509CRL crl) throws LDAPException {
		try {
			put(crl.getIssuerX500Principal().getName(), "certificateRevocationList;binary", crl.getEncoded()); //$NON-NLS-1$
		} catch (java.security.cert.CRLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private byte[] encode(X509Certificate certificate) {
		try {
			return certificate.getEncoded();
		} catch (java.security.cert.CertificateEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Add the value to the entry, making the entry and the ones above it up to the base.
	 */
	protected void put(String dn, String attribute, byte[] value) throws LDAPException {
		if (server == null) {
			Entry entry = new Entry(dn);
			entry.addAttribute(attribute, value);
			pending.add(entry);
			return;
		}
		ensureEntry(new DN(dn));
		server.modify(dn, new Modification(ModificationType.ADD, attribute, value));
	}

	private void ensureEntry(DN dn) throws LDAPException {
		if (server.getEntry(dn.toString()) != null) {
			return;
		}
		if (!dn.equals(new DN(baseDN)) && dn.getParent() != null) {
			ensureEntry(dn.getParent());
		}
		Entry entry = new Entry(dn);
		entry.addAttribute("objectClass", "top"); //$NON-NLS-1$ //$NON-NLS-2$
		server.add(entry);
	}

	/**
	 * Listen on 127.0.0.1 at the port (0 for any free one).
	 * 
	 * @return the port
	 */
	public int start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDN);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", //$NON-NLS-1$
				InetAddress.getByName("127.0.0.1"), port, null)); //$NON-NLS-1$
		server = new InMemoryDirectoryServer(config);
		server.startListening();
		for (Entry entry : pending) {
			for (com.unboundid.ldap.sdk.Attribute attribute : entry.getAttributes()) {
				put(entry.getDN(), attribute.getName(), attribute.getValueByteArray());
			}
		}
		pending.clear();
		return server.getListenPort();
	}

	public void stop() {
		server.shutDown(true);
	}
}
