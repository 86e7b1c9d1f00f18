/*
 * Starts a local HTTP server on a free port. The server answers 401 with a Basic challenge until a
 * request carries the expected Authorization header, and 200 once it does. The test sends the
 * request off the display thread, fills in the window's Authentication dialog on the display
 * thread and clicks OK, then expects the answer to be 200 within 30 seconds. The window and the
 * server are stopped in finally whatever the outcome.
 */
package com.rentatix.claptz.tools.net.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentatix.application.interactive.WindowStage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A server that asks for credentials brings up the window's authentication dialog, and
 * what the user types there is sent.
 */
class AuthenticationDialogTest {

	@TempDir
	File root;

	@Test
	void serverAskingForCredentialsGetsThemFromTheDialog() throws Exception {
		// Basic authentication sends user:password in Base64 after the scheme; the server compares
		// the whole header string, so scheme, user and password must all match exactly.
		String expected = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes());
		// Port 0 lets the system choose a free port, which is read back through getAddress to
		// build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.sendResponseHeaders(200, -1);
			} else {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
				// Without the WWW-Authenticate challenge the client has no realm to ask
				// credentials for, so no dialog would open.
				exchange.sendResponseHeaders(401, -1);
			}
			exchange.close();
		});
		server.start();
		WindowStage window = new WindowStage(root);
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			// getResponseCode blocks until credentials are supplied, so it runs on a pool thread
			// while the test drives the dialog.
			CompletableFuture<Integer> status = CompletableFuture.supplyAsync(() -> {
				try {
					return ((HttpURLConnection) url.openConnection()).getResponseCode();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell dialog = window.waitShell("Authentication");
			window.onDisplay(() -> {
				// The first text field takes the user name and the second the password, in the
				// order of the encoded pair.
				WindowStage.find(dialog, Text.class).get(0).setText("alice");
				WindowStage.find(dialog, Text.class).get(1).setText("secret");
				for (Button button : WindowStage.find(dialog, Button.class)) {
					if ("OK".equals(button.getText())) {
						// A Selection event runs the button's listeners as a click would.
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
				return null;
			});
			assertEquals(200, status.get(30, TimeUnit.SECONDS));
		} finally {
			window.stop();
			server.stop(0);
		}
	}
}
