// Stand-in for an RFC 3161 timestamp authority, which the timestamp services and devices ask; it listens on 127.0.0.1 only.
package stubs.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers RFC 3161 timestamp requests over HTTP POST with tokens signed by a TSA key and
 * certificate of its own, issued by the CA it is given (BouncyCastle). With credentials set, a
 * request must carry them as Basic authentication; with a failure text set, every request is
 * rejected with it. Start it with {@link #start(int)} or from the command line:
 * <code>TimestampAuthority &lt;CA keystore&gt; &lt;password&gt; &lt;alias&gt; &lt;port&gt; [user password]</code>.
 */
public class TimestampAuthority {

	public static void main(String[] args) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(args[0].endsWith(".p12") ? "PKCS12" : "JKS"); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, args[1].toCharArray());
		}
		TimestampAuthority authority = new TimestampAuthority((X509Certificate) keyStore.getCertificate(args[2]),
				(PrivateKey) keyStore.getKey(args[2], args[1].toCharArray()));
		if (args.length > 5) {
			authority.setCredentials(args[4], args[5]);
		}
		System.out.println(authority.start(Integer.parseInt(args[3])));
	}

	private final X509Certificate caCertificate;

	private final X509Certificate certificate;

	private final KeyPair keyPair;

	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	private String credentials;

	private String failure;

	private HttpServer server;

	public TimestampAuthority(X509Certificate caCertificate, PrivateKey caKey) throws Exception {
		java.security.Security.addProvider(new BouncyCastleProvider());
		this.caCertificate = caCertificate;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA"); //$NON-NLS-1$
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
		X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
		certificateGenerator.setSubjectDN(new X500Principal("CN=Local Timestamp Authority,O=Test,C=DE")); //$NON-NLS-1$
		certificateGenerator.setIssuerDN(caCertificate.getSubjectX500Principal());
		certificateGenerator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		certificateGenerator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		certificateGenerator.setNotAfter(caCertificate.getNotAfter());
		certificateGenerator.setPublicKey(keyPair.getPublic());
		certificateGenerator.setSignatureAlgorithm("SHA256withRSA"); //$NON-NLS-1$
		certificateGenerator.addExtension(X509Extensions.ExtendedKeyUsage, true,
				new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		certificate = certificateGenerator.generate(caKey, "BC"); //$NON-NLS-1$
	}

	protected void answer(HttpExchange exchange) throws IOException {
		try {
			if (credentials != null && !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) { //$NON-NLS-1$
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"tsa\""); //$NON-NLS-1$ //$NON-NLS-2$
				exchange.sendResponseHeaders(401, -1);
				return;
			}
			TimeStampRequest request = new TimeStampRequest(exchange.getRequestBody());
			TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(keyPair.getPrivate(), certificate,
					TSPAlgorithms.SHA256, "1.3.6.1.4.1.99999.3161"); //$NON-NLS-1$
			tokenGenerator.setCertificatesAndCRLs(CertStore.getInstance("Collection", //$NON-NLS-1$
					new CollectionCertStoreParameters(Arrays.asList(certificate, caCertificate)), "BC")); //$NON-NLS-1$
			TimeStampResponseGenerator generator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);
			byte[] body = failure == null
					? generator.generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date(), "BC").getEncoded() //$NON-NLS-1$
					: generator.generateFailResponse(2, 0, failure).getEncoded();
			exchange.getResponseHeaders().add("Content-Type", "application/timestamp-reply"); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * The certificate the tokens are signed with.
	 */
	public X509Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Require Basic authentication with the user and password, or none with the user null.
	 */
	public void setCredentials(String user, String password) {
		credentials = user == null ? null : "Basic " + Base64.getEncoder() //$NON-NLS-1$
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
	}

	/**
	 * Reject every request with the text (status rejection), or answer again with null.
	 */
	public void setFailure(String failure) {
		this.failure = failure;
	}

	/**
	 * Listen on 127.0.0.1 at the port (0 for any free one).
	 * 
	 * @return the authority's URL
	 */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext("/tsa", this::answer); //$NON-NLS-1$
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/tsa"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void stop() {
		server.stop(0);
	}
}
