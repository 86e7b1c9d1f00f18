package com.rentatix.security.certstore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.application.activation.ActivationWizardTest;
import com.rentatix.application.interactive.WindowStage;
import com.rentatix.security.certificate.export.certificate.CertificateExporterFactory;
import com.rentatix.security.certificate.export.key.KeyExporterFactory;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.attr.AttributeCertificateImporterFactory;
import com.rentatix.security.certstore.certs.generate.GeneratedCertificateImporterFactory;
import com.rentatix.security.certstore.certs.http.HTTPCertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreCertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreIDCertificateImporterFactory;
import com.rentatix.security.certstore.certs.pem.PEMKeyImporterFactory;
import com.rentatix.security.certstore.export.CertificateNodeExporterFactory;
import com.rentatix.security.environment.SecurityEnvironment;
import com.rentatix.security.tools.password.keystore.KeystorePasswordChangerFactory;
import com.rentatix.security.tools.password.keystore.KeystorePasswordChangerWizardFactory;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.tools.crypto.CryptoEnvironment;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.x509.AttributeCertificateHolder;
import org.bouncycastle.x509.AttributeCertificateIssuer;
import org.bouncycastle.x509.X509Attribute;
import org.bouncycastle.x509.X509V2AttributeCertificateGenerator;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The certificate store of the window started on stage/ as ./security
 * does, filled, exported and changed through the processors its wizards run.
 */
class CertificateStoreJobsTest {

	@TempDir
	static File root;

	static WindowStage window;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	/**
	 * Import through the store's importer with the device, as the import wizard finishes; the new
	 * nodes.
	 */
	@SuppressWarnings("unchecked")
	static List<CertificateNode> importWith(String device, IArgs deviceArgs, String group) throws Exception {
		IArgs args = Args.create();
		args.put("device", device);
		args.put("deviceArgs", deviceArgs);
		args.put("destinationNode", group);
		return (List<CertificateNode>) ProcessorTools.process(CertificateImporterFactory.ID, args);
	}

	static IArgs args(Object... pairs) {
		IArgs args = Args.create();
		for (int i = 0; i < pairs.length; i += 2) {
			args.put((String) pairs[i], pairs[i + 1]);
		}
		return args;
	}

	static Throwable rootCause(Throwable e) {
		return e.getCause() == null ? e : rootCause(e.getCause());
	}

	static X509Certificate read(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	@Test
	void bundledRootIsInTheStoreAndTheTrustRepository() throws Exception {
		CertificateGroupLibrary library = CertificateStoreEnvironment.get().getGroupLibrary();
		ICertificateContainerNode roots = (ICertificateContainerNode) library.getChild("Root certificates");
		ICertificateContainerNode keystore = (ICertificateContainerNode) roots.getChild("rentatix-demo");
		IX509CertificateNode ca = (IX509CertificateNode) keystore.getChild("Rentatix Demo Root CA");
		assertEquals("CN=Rentatix Demo Root CA,O=Rentatix Demo,C=DE", ca.getX509Certificate().getSubjectX500Principal().getName());

		List<String> subjects = new ArrayList<String>();
		for (Iterator<IX509Certificate> it = SecurityEnvironment.get().getTrustRepository().getRootCertificates()
				.lookupCertificates(AllCertificateFilter.UNIQUE); it.hasNext();) {
			subjects.add(it.next().getSubjectX500Principal().getName());
		}
		assertEquals(List.of("CN=Rentatix Demo Root CA,O=Rentatix Demo,C=DE"), subjects);
	}

	@Test
	void certificatesOfEveryFileTypeAreImported() throws Exception {
		TestCertificates bob = new TestCertificates("Bob");
		TestCertificates carol = new TestCertificates("Carol");
		File der = new File(root, "bob.cer");
		Files.write(der.toPath(), bob.certificate.getEncoded());
		File pem = carol.pem(new File(root, "carol.pem"), null);
		File p7b = new File(root, "both.p7b");
		Files.write(p7b.toPath(), CertificateFactory.getInstance("X.509")
				.generateCertPath(List.of(bob.certificate, carol.certificate)).getEncoded("PKCS7"));
		File jks = new TestCertificates("Dave").keyStore(new File(root, "dave.jks"), "JKS", "dave", "davepass");

		List<String> names = new ArrayList<String>();
		for (File file : new File[] { der, pem, p7b, jks }) {
			for (CertificateNode node : importWith(KeystoreCertificateImporterFactory.ID, args("locator", file.getPath()),
					"Public")) {
				names.add(node.getName());
			}
		}
		assertEquals(List.of("Bob", "Carol", "Bob", "Carol", "Dave"), names);
		assertEquals(5, ((ICertificateContainerNode) CertificateStoreEnvironment.get().getGroupLibrary().getChild("Public"))
				.size());
	}

	@Test
	void attributeCertificateIsImported() throws Exception {
		TestCertificates issuer = new TestCertificates("Attribute Authority");
		X509V2AttributeCertificateGenerator generator = new X509V2AttributeCertificateGenerator();
		generator.setHolder(new AttributeCertificateHolder(issuer.certificate));
		generator.setIssuer(new AttributeCertificateIssuer(issuer.certificate.getSubjectX500Principal()));
		generator.setSerialNumber(java.math.BigInteger.ONE);
		generator.setNotBefore(new java.util.Date(System.currentTimeMillis() - 60000));
		generator.setNotAfter(new java.util.Date(System.currentTimeMillis() + 86400000L));
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addAttribute(new X509Attribute("2.5.4.72", new DERSequence(new DERUTF8String("signer"))));
		File file = new File(root, "role.cer");
		Files.write(file.toPath(), generator.generate(issuer.keyPair.getPrivate(), "BC").getEncoded());

		CertificateNode node = importWith(AttributeCertificateImporterFactory.ID, args("locator", file.getPath()),
				"Attributes").get(0);
		assertTrue(node.getX509Certificate() instanceof IX509AttributeCertificate);
	}

	@Test
	void identityIsImportedWithItsPasswordAndRefusedWithAWrongOne() throws Exception {
		TestCertificates alice = new TestCertificates("Alice");
		File p12 = alice.keyStore(new File(root, "alice.p12"), "PKCS12", "alice", "p12pw");

		Exception wrong = assertThrows(FunctorInvocationException.class, () -> importWith(
				KeystoreIDCertificateImporterFactory.ID, args("locator", p12.getPath(), "storePassword", "wrong"), "Ids"));
		assertTrue(rootCause(wrong) instanceof java.security.UnrecoverableKeyException, rootCause(wrong).toString());

		CertificateNode node = importWith(KeystoreIDCertificateImporterFactory.ID,
				args("locator", p12.getPath(), "storePassword", "p12pw"), "Ids").get(0);
		assertEquals("Alice", node.getName());
		assertEquals(alice.keyPair.getPrivate(), node.getPrivateKey("p12pw".toCharArray()));
	}

	@Test
	void pemKeyIsImportedWithItsCertificate() throws Exception {
		TestCertificates erin = new TestCertificates("Erin");
		IArgs deviceArgs = args("privateKeyLocator", erin.pem(new File(root, "erin.key"), "erinpw").getPath(),
				"certificateLocator", erin.pem(new File(root, "erin.pem"), null).getPath(), "passsword", "erinpw");
		CertificateNode node = importWith(PEMKeyImporterFactory.ID, deviceArgs, "Ids").get(0);
		assertEquals("Erin", node.getName());
		assertTrue(node.canExportKey());
		assertEquals(erin.keyPair.getPrivate(), node.getPrivateKey("erinpw".toCharArray()));
	}

	@Test
	void openssl3EncryptedPemKeyIsImported() throws Exception {
		TestCertificates nina = new TestCertificates("Nina");
		// PKCS#8 as openssl 3 encrypts keys: PBES2, PBKDF2 with HMAC-SHA256 (no key length), AES-256-CBC
		byte[] salt = new byte[8];
		byte[] iv = new byte[16];
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
				new PBEKeySpec("ninapw".toCharArray(), salt, 2048, 256)).getEncoded(), "AES"), new IvParameterSpec(iv));
		DERSequence pbes2 = new DERSequence(new ASN1Encodable[] { new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBKDF2,
				new DERSequence(new ASN1Encodable[] { new DEROctetString(salt), new DERInteger(2048),
						new AlgorithmIdentifier(PKCSObjectIdentifiers.id_hmacWithSHA256, DERNull.INSTANCE) })),
				new AlgorithmIdentifier(NISTObjectIdentifiers.id_aes256_CBC, new DEROctetString(iv)) });
		File key = new File(root, "nina.key");
		Files.writeString(key.toPath(), "-----BEGIN ENCRYPTED PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(
				new EncryptedPrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBES2, pbes2),
						cipher.doFinal(nina.keyPair.getPrivate().getEncoded())).getEncoded())
				+ "\n-----END ENCRYPTED PRIVATE KEY-----\n");
		IArgs deviceArgs = args("privateKeyLocator", key.getPath(), "certificateLocator",
				nina.pem(new File(root, "nina.pem"), null).getPath(), "passsword", "wrong");
		Exception wrong = assertThrows(FunctorInvocationException.class, () -> importWith(PEMKeyImporterFactory.ID, deviceArgs, "Ids"));
		assertTrue(rootCause(wrong) instanceof BadPaddingException, rootCause(wrong).toString());
		deviceArgs.put("passsword", "ninapw");
		CertificateNode node = importWith(PEMKeyImporterFactory.ID, deviceArgs, "Ids").get(0);
		assertEquals(nina.keyPair.getPrivate(), node.getPrivateKey("ninapw".toCharArray()));
	}

	@Test
	void certificateIsImportedFromAnHttpAddress() throws Exception {
		TestCertificates frank = new TestCertificates("Frank");
		byte[] body = frank.certificate.getEncoded();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/frank.cer", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "application/pkix-cert");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/frank.cer";
			CertificateNode node = importWith(HTTPCertificateImporterFactory.ID, args("url", url), "Web").get(0);
			assertEquals(frank.certificate, ((IX509PublicKeyCertificate) node.getX509Certificate()).toJavaCertificate());
			assertFalse(node.isTrusted());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void generatedIdentityIsKeptInTheLocalKeystore() throws Exception {
		CertificateNode node = importWith(GeneratedCertificateImporterFactory.ID,
				args("name", "Gina Generated", "organization", "Test", "idPassword", "ginapw", "keySize", 2048), "Ids")
				.get(0);
		assertEquals("Gina Generated", node.getName());

		KeyStore local = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(CertificateStoreEnvironment.CERTIFICATE_STORE_DIR,
				"localIds.keystore"))) {
			local.load(in, null);
		}
		X509Certificate stored = ((IX509PublicKeyCertificate) node.getX509Certificate()).toJavaCertificate();
		String alias = local.getCertificateAlias(stored);
		assertEquals("CN=Gina Generated,O=Test", stored.getSubjectX500Principal().getName());
		assertNotNull(local.getKey(alias, "ginapw".toCharArray()));
		// key usage 144 of the wizard: digital signature and data encipherment
		assertTrue(stored.getKeyUsage()[0] && stored.getKeyUsage()[3]);
	}

	@Test
	void certificateAndKeyAreExported() throws Exception {
		TestCertificates hank = new TestCertificates("Hank");
		CertificateNode node = importWith(KeystoreIDCertificateImporterFactory.ID,
				args("locator", hank.keyStore(new File(root, "hank.p12"), "PKCS12", "hank", "hankpw").getPath(),
						"storePassword", "hankpw"),
				"Ids").get(0);

		// the store node chooses its exporter: the certificate as DER and as PEM
		File der = new File(root, "hank.cer");
		File pem = new File(root, "hank.pem");
		for (File file : new File[] { der, pem }) {
			ProcessorTools.process(CertificateNodeExporterFactory.ID, args("node", node, "device",
					CertificateExporterFactory.ID, "deviceArgs", args("locator", file.getPath())));
			assertEquals(hank.certificate, read(file));
		}
		assertTrue(Files.readString(pem.toPath()).startsWith("-----BEGIN CERTIFICATE-----"));

		// the key with its chain into PKCS#12, the generated password written beside it
		File p12 = new File(root, "hank-export.p12");
		ProcessorTools.process(CertificateNodeExporterFactory.ID, args("node", node, "device", KeyExporterFactory.ID,
				"deviceArgs", args("privateKeyPassword", "hankpw", "locator", p12.getPath(), "alias", "hank")));
		String password = Files.readAllLines(new File(root, "hank-export.p12.txt").toPath()).get(2)
				.substring("Store password: ".length());
		KeyStore exported = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			exported.load(in, password.toCharArray());
		}
		assertEquals(hank.keyPair.getPrivate(), exported.getKey("hank", password.toCharArray()));
	}

	@Test
	void keysAppendedToOneJksKeepEveryChainCertificate() throws Exception {
		File jks = new File(root, "both.jks");
		List<Certificate> exported = new ArrayList<>();
		for (String name : new String[] { "Anna", "Bert" }) {
			TestCertificates who = new TestCertificates(name);
			exported.add(who.certificate);
			CertificateNode node = importWith(KeystoreIDCertificateImporterFactory.ID, args("locator",
					who.keyStore(new File(root, name + ".p12"), "PKCS12", name, "pw").getPath(), "storePassword", "pw"),
					"Ids").get(0);
			ProcessorTools.process(CertificateNodeExporterFactory.ID, args("node", node, "device", KeyExporterFactory.ID,
					"deviceArgs", args("privateKeyPassword", "pw", "locator", jks.getPath(), "alias", name, "idPassword",
							"storepw", "storePassword", "storepw", "append", true, "overwrite", true, "generatePassword",
							false, "writePasswordFile", false)));
		}
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(jks)) {
			store.load(in, "storepw".toCharArray());
		}
		List<Certificate> entries = new ArrayList<>();
		for (String alias : Collections.list(store.aliases())) {
			if (store.isCertificateEntry(alias)) {
				entries.add(store.getCertificate(alias));
			}
		}
		assertTrue(entries.containsAll(exported));
	}

	@Test
	void keystoreAndKeyPasswordsAreChanged() throws Exception {
		File p12 = new TestCertificates("Ivy").keyStore(new File(root, "ivy.p12"), "PKCS12", "ivy", "oldpass");
		ProcessorTools.process(KeystorePasswordChangerFactory.ID, args("locator", p12.getPath(), "alias", "ivy",
				"storePassword", "oldpass", "oldPassword", "oldpass", "newPassword", "newpass", "newStorePassword",
				"newpass"));
		assertOnlyNewPasswordsOpen(p12, "PKCS12");
	}

	/**
	 * The keystore and its key open with "newpass", not with "oldpass".
	 */
	static void assertOnlyNewPasswordsOpen(File file, String type) throws Exception {
		KeyStore changed = KeyStore.getInstance(type);
		try (InputStream in = new FileInputStream(file)) {
			changed.load(in, "newpass".toCharArray());
		}
		String alias = changed.aliases().nextElement();
		assertNotNull(changed.getKey(alias, "newpass".toCharArray()));
		assertThrows(Exception.class, () -> changed.getKey(alias, "oldpass".toCharArray()));
		assertThrows(Exception.class, () -> {
			try (InputStream in = new FileInputStream(file)) {
				KeyStore.getInstance(type).load(in, "oldpass".toCharArray());
			}
		});
	}

	/**
	 * Change the passwords of the keystore from "oldpass" to "newpass" in the changer wizard run
	 * from its code exit, as a user fills its pages.
	 */
	static void changeInWizard(File file, String type, String... pages) throws Exception {
		new Thread(() -> window.stage.relaunch(new String[] { "-perform", "-pt", "wizard", "-ps",
				KeystorePasswordChangerWizardFactory.class.getName() })).start();
		WizardDialog dialog = ActivationWizardTest.wizard(window, 10000);
		for (String page : pages) {
			ActivationWizardTest.page(window, dialog, page);
			String text = page.equals("Choose a file") ? file.getPath() : page.equals("New password") ? "newpass" : "oldpass";
			window.onDisplay(() -> {
				WindowStage.find((Composite) dialog.getCurrentPage().getControl(), Text.class).forEach(t -> t.setText(text));
				return null;
			});
			ActivationWizardTest.press(window, dialog, page.equals("New password") ? "Finish" : "Next >");
		}
		for (int i = 0; i < 200 && ActivationWizardTest.wizard(window, 100) != null; i++) {
			Thread.sleep(100);
		}
		assertOnlyNewPasswordsOpen(file, type);
	}

	@Test
	void pkcs12PasswordIsChangedInTheWizard() throws Exception {
		changeInWizard(new TestCertificates("Liz").keyStore(new File(root, "liz.p12"), "PKCS12", "liz", "oldpass"),
				"PKCS12", "Choose a file", "Keystore password", "Choose a key", "New password");
	}

	@Test
	void jksPasswordsAreChangedInTheWizard() throws Exception {
		changeInWizard(new TestCertificates("Max").keyStore(new File(root, "max.jks"), "JKS", "max", "oldpass"), "JKS",
				"Choose a file", "Choose a key", "Private key password", "New password");
	}

	/** Fill the page shown with the texts, then press the button. */
	static void step(WizardDialog dialog, String page, String button, String... texts) throws Exception {
		ActivationWizardTest.page(window, dialog, page);
		CertificateStoreDialogTest.fill(window, dialog, texts);
		ActivationWizardTest.press(window, dialog, button);
	}

	/**
	 * A Finish that fails on a wrong key password, Back, the right one, Next, Finish: the new
	 * passwords that were typed open the keystore.
	 */
	@Test
	void retriedFinishWritesTheTypedPasswords() throws Exception {
		File jks = new TestCertificates("Ned").keyStore(new File(root, "ned.jks"), "JKS", "ned", "oldpass");
		new Thread(() -> window.stage.relaunch(new String[] { "-perform", "-pt", "wizard", "-ps",
				KeystorePasswordChangerWizardFactory.class.getName() })).start();
		WizardDialog dialog = ActivationWizardTest.wizard(window, 10000);
		step(dialog, "Choose a file", "Next >", jks.getPath());
		step(dialog, "Choose a key", "Next >");
		step(dialog, "Private key password", "Next >", "badkey");
		step(dialog, "New password", "Finish", "newpass", "newpass");
		Shell error = window.waitShell("Error");
		window.onDisplay(() -> {
			WindowStage.find(error, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		step(dialog, "New password", "< Back");
		step(dialog, "Private key password", "Next >", "oldpass");
		step(dialog, "New password", "Finish");
		for (int i = 0; i < 200 && ActivationWizardTest.wizard(window, 100) != null; i++) {
			Thread.sleep(100);
		}
		assertOnlyNewPasswordsOpen(jks, "JKS");
	}

	@Test
	void keyPasswordsAreCachedAndStoredEncrypted() throws Exception {
		IX509PublicKeyCertificate certificate = (IX509PublicKeyCertificate) importWith(
				KeystoreCertificateImporterFactory.ID,
				args("locator", new TestCertificates("Jack").pem(new File(root, "jack.pem"), null).getPath()), "Cache")
				.get(0).getX509Certificate();
		SecurityEnvironment environment = SecurityEnvironment.get();
		environment.setKeyPasswordSession(certificate, "jackpw".toCharArray());
		assertArrayEquals("jackpw".toCharArray(), environment.getKeyPassword(certificate));
		environment.clearPassword(certificate);
		assertNull(environment.getKeyPassword(certificate));

		String encoded = CryptoEnvironment.get().encryptEncoded("jackpw".toCharArray());
		assertFalse(encoded.contains("jackpw"));
		assertArrayEquals("jackpw".toCharArray(), CryptoEnvironment.get().decryptEncoded(encoded));
		assertNotNull(SecurityEnvironment.createSslContext());
	}

	@Test
	void editedLibraryAndTrustAreSavedAndReadBack() throws Exception {
		CertificateNode kate = importWith(KeystoreCertificateImporterFactory.ID,
				args("locator", new TestCertificates("Kate").pem(new File(root, "kate.pem"), null).getPath()), "Edit")
				.get(0);
		CertificateGroupLibrary library = CertificateStoreEnvironment.get().getGroupLibrary();
		ICertificateContainerNode edit = (ICertificateContainerNode) library.getChild("Edit");
		CertificateGroupNode moved = new CertificateGroupNode();
		moved.setName("Moved");
		library.addChild(moved);
		edit.removeChild(kate);
		moved.addChild(kate);
		kate.setName("Kate renamed");
		kate.setTrusted(true);
		CertificateStoreEnvironment.get().save();

		CertificateGroupLibrary read;
		try (InputStream in = new FileInputStream(new File(CertificateStoreEnvironment.CERTIFICATE_STORE_DIR,
				"library.xml"))) {
			read = (CertificateGroupLibrary) new CertificateGroupLibraryParser().parse(in);
		}
		assertEquals(0, ((ICertificateContainerNode) read.getChild("Edit")).size());
		CertificateNode readKate = (CertificateNode) ((ICertificateContainerNode) read.getChild("Moved"))
				.getChild("Kate renamed");
		assertEquals(kate.getAlias(), readKate.getAlias());
		assertTrue(Files.readString(new File(CertificateStoreEnvironment.CERTIFICATE_STORE_DIR, "content.vks").toPath())
				.contains(">true<"));

		kate.dispose();
		CertificateStoreEnvironment.get().save();
		assertFalse(Files.readString(new File(CertificateStoreEnvironment.CERTIFICATE_STORE_DIR, "library.xml").toPath())
				.contains("Kate"));
	}
}
