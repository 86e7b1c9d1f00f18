// Stand-in for an OCSP responder (RFC 6960), which the OCSP checks and the signature's OCSP values ask; it listens on 127.0.0.1 only.
package stubs.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers OCSP requests over HTTP POST for the certificates of one CA: a serial number given to
 * {@link #revoke(BigInteger, Date)} is revoked, every other one good. Responses are signed with
 * the CA's key. Start it with {@link #start(int)} or from the command line:
 * <code>OCSPResponder &lt;keystore&gt; &lt;password&gt; &lt;alias&gt; &lt;port&gt; [revoked serial ...]</code>.
 */
public class OCSPResponder {

	public static void main(String[] args) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(args[0].endsWith(".p12") ? "PKCS12" : "JKS"); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, args[1].toCharArray());
		}
		OCSPResponder responder = new OCSPResponder((X509Certificate) keyStore.getCertificate(args[2]),
				(PrivateKey) keyStore.getKey(args[2], args[1].toCharArray()));
		for (int i = 4; i < args.length; i++) {
			responder.revoke(new BigInteger(args[i]), new Date());
		}
		System.out.println(responder.start(Integer.parseInt(args[3])));
	}

	private final X509Certificate caCertificate;

	private final PrivateKey caKey;

	private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<BigInteger, Date>();

	private HttpServer server;

	public OCSPResponder(X509Certificate caCertificate, PrivateKey caKey) {
		this.caCertificate = caCertificate;
		this.caKey = caKey;
	}

	protected void answer(HttpExchange exchange) throws IOException {
		try {
			OCSPReq request = new OCSPReq(exchange.getRequestBody());
			BasicOCSPRespGenerator generator = new BasicOCSPRespGenerator(caCertificate.getPublicKey());
			for (Req one : request.getRequestList()) {
				CertificateID id = one.getCertID();
				Date revocation = id.matchesIssuer(caCertificate, "BC") ? revoked.get(id.getSerialNumber()) : null; //$NON-NLS-1$
				generator.addResponse(id, revocation == null ? CertificateStatus.GOOD
						: new RevokedStatus(revocation, CRLReason.keyCompromise));
			}
			BasicOCSPResp basic = generator.generate("SHA256withRSA", caKey, //$NON-NLS-1$
					new X509Certificate[] { caCertificate }, new Date(), "BC"); //$NON-NLS-1$
			byte[] body = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, basic).getEncoded();
			exchange.getResponseHeaders().add("Content-Type", "application/ocsp-response"); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	public void revoke(BigInteger serialNumber, Date when) {
		revoked.put(serialNumber, when);
	}

	/**
	 * Listen on 127.0.0.1 at the port (0 for any free one).
	 * 
	 * @return the responder's URL, to be named in the certificates' authority information access
	 */
	public String start(int port) throws IOException {
		java.security.Security.addProvider(new BouncyCastleProvider());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext("/ocsp", this::answer); //$NON-NLS-1$
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocsp"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void stop() {
		server.stop(0);
	}
}
