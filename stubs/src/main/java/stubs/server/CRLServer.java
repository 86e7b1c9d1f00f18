// Stand-in for a CA's web server, which hands out CRLs and files such as trusted lists over HTTP; it listens on 127.0.0.1 only.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;

/**
 * Answers GET /crl with a fresh CRL of one CA (this update now, next update a day later), which
 * lists the serial numbers given to {@link #revoke(BigInteger, Date)} and is signed with the CA's
 * key; other paths are answered with the files of a folder (such as a trusted list). Start it
 * with {@link #start(int)} or from the command line:
 * <code>CRLServer &lt;keystore&gt; &lt;password&gt; &lt;alias&gt; &lt;port&gt; &lt;folder&gt; [revoked serial (hex) ...]</code>.
 */
public class CRLServer {

	public static void main(String[] args) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(args[0].endsWith(".p12") ? "PKCS12" : "JKS"); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, args[1].toCharArray());
		}
		CRLServer server = new CRLServer((X509Certificate) keyStore.getCertificate(args[2]),
				(PrivateKey) keyStore.getKey(args[2], args[1].toCharArray()), new File(args[4]));
		for (int i = 5; i < args.length; i++) {
			server.revoke(new BigInteger(args[i], 16), new Date());
		}
		System.out.println(server.start(Integer.parseInt(args[3])));
	}

	private final X509Certificate caCertificate;

	private final PrivateKey caKey;

	private final File folder;

	private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<BigInteger, Date>();

	private HttpServer server;

	/**
	 * @param folder
	 *            the folder whose files are handed out, may be null
	 */
	public CRLServer(X509Certificate caCertificate, PrivateKey caKey, File folder) {
		this.caCertificate = caCertificate;
		this.caKey = caKey;
		this.folder = folder;
	}

	protected void answer(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			if (path.equals("/crl")) { //$NON-NLS-1$
				body = createCRL();
			} else {
				File file = folder == null ? null : new File(folder, path.substring(1));
				if (file == null || path.contains("..") || !file.isFile()) { //$NON-NLS-1$
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				body = Files.readAllBytes(file.toPath());
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * A CRL of now.
	 */
	public byte[] createCRL() throws Exception {
		X509V2CRLGenerator generator = new X509V2CRLGenerator();
		generator.setIssuerDN(new X500Principal(caCertificate.getSubjectX500Principal().getEncoded()));
		Date now = new Date();
		generator.setThisUpdate(now);
		generator.setNextUpdate(new Date(now.getTime() + 86400000L));
		generator.setSignatureAlgorithm("SHA256withRSA"); //$NON-NLS-1$
		for (Map.Entry<BigInteger, Date> entry : revoked.entrySet()) {
			generator.addCRLEntry(entry.getKey(), entry.getValue(), CRLReason.keyCompromise);
		}
		return generator.generate(caKey, "BC").getEncoded(); //$NON-NLS-1$
	}

	public void revoke(BigInteger serialNumber, Date when) {
		revoked.put(serialNumber, when);
	}

	/**
	 * Listen on 127.0.0.1 at the port (0 for any free one).
	 * 
	 * @return the server's URL; the CRL is at "/crl" below it
	 */
	public String start(int port) throws IOException {
		java.security.Security.addProvider(new BouncyCastleProvider());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext("/", this::answer); //$NON-NLS-1$
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
	}

	public void stop() {
		server.stop(0);
	}
}
