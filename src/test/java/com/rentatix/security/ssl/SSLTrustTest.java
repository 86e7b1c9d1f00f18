/*
 * Tests the certificate import over https against a local server whose self-signed certificate the
 * program doesn't know. importFrom runs the importer on its own thread so that the test thread
 * stays free to handle the SSL dialog. The test thread waits for the dialog's shell, presses a
 * button by its label on the display thread, then joins the import for up to a minute. One test
 * accepts and checks that the server certificate is stored as trusted in the SSL group and that a
 * second import shows no dialog. The other cancels and checks that the import fails with
 * "certificate not trusted" and that nothing named after the server is kept. Each test starts its
 * own server with a newly generated certificate; the window and file.cer are shared.
 */
package com.rentatix.security.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.ICertificateContainerNode;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.http.HTTPCertificateImporterFactory;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.HTTPSServer;

/**
 * Importing a certificate from an https address whose server certificate is unknown
 * shows the SSL dialog; accepting imports the server certificate as trusted into the group "SSL"
 * and the next connection passes without a dialog; refusing ends the import and keeps nothing.
 * Runs under Xvfb.
 */
class SSLTrustTest {

	@TempDir
	static File root;

	static WindowStage window;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		// file.cer is the payload every import fetches: the DER certificate of another generated
		// keystore, written into the temporary folder that each HTTPS server is given.
		Files.write(new File(root, "file.cer").toPath(), serverKeyStore("Some File").getCertificate("server").getEncoded());
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	/**
	 * A keystore with a self-signed server certificate for 127.0.0.1.
	 */
	static KeyStore serverKeyStore(String name) throws Exception {
		// A 2048-bit RSA key; subject and issuer are the same name, so the certificate is
		// self-signed and unknown to the certificate store.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
		X500Principal principal = new X500Principal("CN=" + name + ",O=Test,C=DE");
		certificateGenerator.setSubjectDN(principal);
		certificateGenerator.setIssuerDN(principal);
		// A serial from nanoTime keeps the serials of certificates generated in one run apart.
		certificateGenerator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		// Valid from one minute ago until one day ahead (86400000 ms), so a certificate that is
		// used right after it is made is already valid.
		certificateGenerator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		certificateGenerator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		certificateGenerator.setPublicKey(keyPair.getPublic());
		certificateGenerator.setSignatureAlgorithm("SHA256withRSA");
		certificateGenerator.addExtension(X509Extensions.SubjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
		X509Certificate certificate = certificateGenerator.generate(keyPair.getPrivate());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		// Alias "server" and password "pw" are the ones start and both tests use with this
		// keystore.
		keyStore.setKeyEntry("server", keyPair.getPrivate(), "pw".toCharArray(), new Certificate[] { certificate });
		return keyStore;
	}

	/**
	 * Import the file from the server in the background; press the button of the SSL dialog when
	 * one shows (null: expect none).
	 * 
	 * @return the failure of the import, or null
	 */
	static Exception importFrom(String url, String button) throws Exception {
		// Set by the import thread and read after the join; the AtomicReference carries the
		// exception across threads.
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		Thread thread = new Thread(() -> {
			IArgs deviceArgs = Args.create();
			deviceArgs.put("url", url + "/file.cer");
			IArgs args = Args.create();
			args.put("device", HTTPCertificateImporterFactory.ID);
			args.put("deviceArgs", deviceArgs);
			// The importer is told to put what it imports into the node "Web".
			args.put("destinationNode", "Web");
			try {
				ProcessorTools.process(CertificateImporterFactory.ID, args);
			} catch (Exception e) {
				failure.set(e);
			}
		});
		thread.start();
		if (button != null) {
			// Waits for a shell titled "Server certificate"; if none comes, the result is null and
			// the test fails here.
			Shell dialog = window.waitShell("Server certificate");
			assertNotNull(dialog);
			// SWT widgets may only be touched on the display thread, so the button search and the
			// press run through onDisplay; a selection event is sent directly in place of a click.
			window.onDisplay(() -> {
				for (Button candidate : WindowStage.find(dialog, Button.class)) {
					// The first button whose label equals the given text is pressed; if no label
					// matches, nothing is pressed.
					if (candidate.getText().equals(button)) {
						candidate.notifyListeners(SWT.Selection, null);
						break;
					}
				}
				return null;
			});
		}
		// Waits at most 60 seconds for the import to end before the failure is read.
		thread.join(60000);
		return failure.get();
	}

	/**
	 * The SSL group of the certificate store's group library; it may be null, as the refusal test
	 * allows.
	 */
	static ICertificateContainerNode ssl() {
		return (ICertificateContainerNode) CertificateStoreEnvironment.get().getGroupLibrary().getChild("SSL");
	}

	@Test
	void anAcceptedServerCertificateIsTrustedFromThenOn() throws Exception {
		HTTPSServer server = new HTTPSServer(serverKeyStore("Accepted Server"), "pw".toCharArray(), root);
		String url = server.start(0);
		try {
			// null means the import ended without an exception after "Import" was pressed.
			assertNull(importFrom(url, "Import"));
			// The accepted certificate is found in the SSL group under the common name it was
			// generated with.
			CertificateNode imported = (CertificateNode) ssl().getChild("Accepted Server");
			assertNotNull(imported);
			assertTrue(imported.isTrusted());
			// the second connection asks nothing
			assertNull(importFrom(url, null));
			assertNull(window.shell("Server certificate"));
		} finally {
			server.stop();
		}
	}

	@Test
	void aRefusedServerCertificateEndsTheImportAndIsNotKept() throws Exception {
		HTTPSServer server = new HTTPSServer(serverKeyStore("Refused Server"), "pw".toCharArray(), root);
		String url = server.start(0);
		try {
			// Pressing "Cancel" in the dialog must make the importer throw.
			Exception failure = importFrom(url, "Cancel");
			assertNotNull(failure);
			// The text may sit in the exception itself or in its cause, so both are checked; the
			// whole failure becomes the assertion message.
			assertTrue(String.valueOf(failure.getCause()).contains("certificate not trusted")
					|| String.valueOf(failure).contains("certificate not trusted"), String.valueOf(failure));
			// Counts the children of the SSL group named like the refused server; a missing group
			// counts as zero.
			assertEquals(0, ssl() == null ? 0 : ((List<?>) ssl().getChildren()).stream()
					.filter(node -> "Refused Server".equals(((CertificateNode) node).getName())).count());
		} finally {
			server.stop();
		}
	}
}
