// Stand-in for a web server with a certificate of its own, which the SSL trust of the program meets; it listens on 127.0.0.1 only.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Hands out the files of a folder over HTTPS, with the key and certificate of a keystore. Start it
 * with {@link #start(int)} or from the command line:
 * <code>HTTPSServer &lt;keystore&gt; &lt;password&gt; &lt;port&gt; &lt;folder&gt;</code>.
 */
public class HTTPSServer {

	public static void main(String[] args) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(args[0].endsWith(".p12") ? "PKCS12" : "JKS"); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, args[1].toCharArray());
		}
		System.out.println(new HTTPSServer(keyStore, args[1].toCharArray(), new File(args[3]))
				.start(Integer.parseInt(args[2])));
	}

	private final File folder;

	private final KeyStore keyStore;

	private final char[] password;

	private HttpsServer server;

	public HTTPSServer(KeyStore keyStore, char[] password, File folder) {
		this.keyStore = keyStore;
		this.password = password;
		this.folder = folder;
	}

	protected void answer(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			File file = new File(folder, path.substring(1));
			if (path.contains("..") || !file.isFile()) { //$NON-NLS-1$
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().add("Content-Type", path.matches(".*\\.(cer|crt|der)") //$NON-NLS-1$ //$NON-NLS-2$
					? "application/pkix-cert" : "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Listen on 127.0.0.1 at the port (0 for any free one).
	 * 
	 * @return the server's URL
	 */
	public String start(int port) throws Exception {
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
		context.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", this::answer); //$NON-NLS-1$
		server.start();
		return "https://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
	}

	public void stop() {
		server.stop(0);
	}
}
