/*
 * Tests the CRL store against a temporary profile, a test CA imported as trusted and a stub CRL
 * server that serves that CA's CRL. start builds this shared state once and stop tears it down, so
 * every test works on the same store from CRLStoreEnvironment.get() and the same server. The tests
 * add CRL nodes by URL, update them by hand or through the update processor, and let certificate
 * validation fetch them. The first two tests dispose the nodes they add. The concurrency test
 * counts nodes by a URL that is unique to each of its rounds.
 */
package com.rentatix.security.crlstore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.CertificateValidatorFactory;
import com.rentatix.security.certstore.TestCertificates;

import de.obvara.security.certificate.CommonX509PublicKeyCertificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.io.File;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.CRLServer;

/**
 * The CRL store shows the shipped CRL, keeps the CRLs it is given, updates the
 * outdated ones from the CA's server, and during validation fetches the CRL a certificate names
 * as its distribution point. Runs under Xvfb.
 */
class CRLStoreTest {

	/**
	 * One temporary directory for the whole class; it holds the profile and the
	 * trusted-certificate import.
	 */
	@TempDir
	static File root;

	/**
	 * UI stage on the profile under root; onDisplay runs a block on the display thread and returns
	 * its value, and waitShell looks up a shell by its title.
	 */
	static WindowStage window;

	static TestCertificates ca;

	static CRLServer server;

	static String url;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		ca = new TestCertificates("CRL Test CA");
		ca.importTrusted(root, "Trusted");
		// The server gets the CA's certificate and private key, so the CRLs it serves carry this
		// CA as their issuer, as the name checks below expect.
		server = new CRLServer(ca.certificate, ca.keyPair.getPrivate(), null);
		// The returned base URL is used with "/crl" appended, both as a node's URL and as the
		// distribution point of issued certificates.
		url = server.start(0);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		window.stop();
	}

	/**
	 * A certificate of the CA that names url + "/crl" as its CRL distribution point.
	 */
	static X509Certificate issue(String name, BigInteger serial) throws Exception {
		return issue(ca, url, name, serial);
	}

	/**
	 * Signs with the CA's private key and also uses the CA's public key as the subject key, so no
	 * extra key pair is generated.
	 */
	static X509Certificate issue(TestCertificates ca, String url, String name, BigInteger serial) throws Exception {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		generator.setSubjectDN(new X500Principal("CN=" + name + ",O=Test,C=DE"));
		generator.setIssuerDN(ca.certificate.getSubjectX500Principal());
		generator.setSerialNumber(serial);
		// Valid from one minute (60000 ms) ago until one day (86400000 ms) ahead, so the
		// certificate is already valid when a test checks it right away.
		generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		generator.setPublicKey(ca.keyPair.getPublic());
		generator.setSignatureAlgorithm("SHA256withRSA");
		// The distribution point is a single URI, url + "/crl", added as a non-critical extension.
		GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, url + "/crl"));
		generator.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(
				new DistributionPoint[] { new DistributionPoint(new DistributionPointName(names), null, null) }));
		return generator.generate(ca.keyPair.getPrivate());
	}

	static IX509CRLNode node(String name) {
		return (IX509CRLNode) CRLStoreEnvironment.get().getStandardNode().getChild(name);
	}

	@Test
	void theStoreShowsTheShippedCRLAndKeepsAnUpdatedOne() throws Exception {
		// The shipped CRL is present with no setup and lists exactly one revoked certificate.
		IX509CRLNode shipped = node("Rentatix Demo CRL CA");
		assertNotNull(shipped);
		assertTrue(shipped.getX509CRL().getIssuerX500Principal().getName().contains("CN=Rentatix Demo CRL CA"));
		assertEquals(1, shipped.getX509CRL().toJavaCRL().getRevokedCertificates().size());
		// The store dialog must be opened on the display thread; waitShell then picks it up by its
		// "CRLs" title.
		window.onDisplay(() -> {
			CRLStoreEnvironment.get().getStore().open(null);
			return null;
		});
		Shell dialog = window.waitShell("CRLs");
		assertNotNull(dialog);
		String shown = window.onDisplay(() -> {
			// The first item of the first tree is the Standard folder, and its first child is
			// expected to be the shipped CRL.
			TreeItem standard = WindowStage.find(dialog, org.eclipse.swt.widgets.Tree.class).get(0).getItem(0);
			return standard.getText() + ":" + standard.getItem(0).getText();
		});
		assertEquals("Standard:Rentatix Demo CRL CA", shown);

		// a CRL added by its URL is downloaded, named after its issuer and kept in the store
		IX509CRLNode added = CRLStoreEnvironment.get().getStandardNode().createCRLNode();
		added.addURL(url + "/crl");
		// update(true) downloads from the added URL; adjustName then renames the node after the
		// downloaded CRL's issuer.
		assertTrue(added.update(true).isSuccessful());
		added.adjustName();
		assertTrue(added.getName().startsWith("CRL Test CA"), added.getName());
		window.onDisplay(() -> {
			dialog.close();
			return null;
		});
		// The check below expects the store to have been saved to container.xml by the time the
		// dialog is closed.
		File container = new File(root, "profile/CRLStore/container.xml");
		String saved = new String(java.nio.file.Files.readAllBytes(container.toPath()), "UTF-8");
		String entry = "name=\"" + added.getName() + "\"";
		assertTrue(saved.contains(entry) && saved.contains(url + "/crl"), saved);

		// After the dialog is gone, the removal is written only by the explicit save that follows.
		added.dispose();
		CRLStoreEnvironment.get().save();
		saved = new String(java.nio.file.Files.readAllBytes(container.toPath()), "UTF-8");
		assertFalse(saved.contains(entry), saved);
	}

	@Test
	void anOutdatedCRLIsUpdatedFromItsServer() throws Exception {
		IX509CRLNode node = CRLStoreEnvironment.get().getStandardNode().createCRLNode();
		node.addURL(url + "/crl");
		// Fetched fresh from the server, so its next update lies in the future and isOutdated is
		// false.
		node.update(true);
		node.adjustName();
		// the shipped CRL's next update is past, the fresh one's tomorrow
		assertTrue(node("Rentatix Demo CRL CA").isOutdated());
		assertFalse(node.isOutdated());
		// Serial 10 is revoked on the server only after the node was fetched, so it shows up in
		// the node only if the update processor below downloads the CRL again.
		server.revoke(BigInteger.TEN, new Date());
		IArgs args = Args.create();
		// The processor takes the nodes to update as a list; here it holds only this node, so its
		// result has exactly one entry.
		args.put(UpdateCRLsProcessor.ARG_CRLS, Collections.singletonList(node));
		UpdateCRLsProcessor.UpdateResult result = (UpdateCRLsProcessor.UpdateResult) ProcessorTools
				.process(UpdateCRLsProcessorFactory.ID, args);
		assertTrue(((UpdateCRLsProcessor.UpdateResultEntry) result.getEntries().iterator().next()).isSuccessful());
		assertNotNull(node.getX509CRL().toJavaCRL().getRevokedCertificate(BigInteger.TEN));
		node.dispose();
	}

	@Test
	void validationFetchesTheMissingCRLFromTheDistributionPoint() throws Exception {
		BigInteger serial = BigInteger.valueOf(4711);
		// Revoked one second in the past, so the revocation date is before the validation time.
		server.revoke(serial, new Date(System.currentTimeMillis() - 1000));
		IArgs args = Args.create();
		args.put("certificate", new CommonX509PublicKeyCertificate(issue("Rita Revoked", serial)));
		// The store holds no CRL for this certificate up front; a result of invalid means
		// validation fetched the CRL from the distribution point and found serial 4711 revoked.
		IVSCertificate state = (IVSCertificate) ProcessorTools.process(CertificateValidatorFactory.ID, args);
		assertTrue(state.isInvalid());
		// The fetched CRL is kept in the Standard folder under its issuer's name.
		assertTrue(CRLStoreEnvironment.get().getStandardNode().getChildren().stream()
				.anyMatch(node -> node.getName().startsWith("CRL Test CA")));
	}

	/**
	 * Two validations at once of a certificate whose CRL is not stored yet: the second waits for
	 * the first one's download and finds the CRL, and the store keeps one node for it.
	 */
	@Test
	void twoValidationsAtOnceBothFindTheDownloadedCRL() throws Exception {
		// Two threads, so the two validations can really run at the same time.
		ExecutorService two = Executors.newFixedThreadPool(2);
		try {
			// Three rounds, each with a new CA and server, so every round starts with a CRL the
			// store has not seen yet and the race is tried more than once.
			for (int i = 0; i < 3; i++) {
				TestCertificates twinCA = new TestCertificates("CRL Twin CA " + i);
				twinCA.importTrusted(root, "Trusted");
				CRLServer twinServer = new CRLServer(twinCA.certificate, twinCA.keyPair.getPrivate(), null);
				String twinUrl = twinServer.start(0);
				try {
					// The same serial in each round is fine, since each round's certificate comes
					// from a different CA.
					BigInteger serial = BigInteger.valueOf(815);
					twinServer.revoke(serial, new Date(System.currentTimeMillis() - 1000));
					X509Certificate certificate = issue(twinCA, twinUrl, "Rita Revoked", serial);
					// Both tasks wait here until both have arrived, then start validating
					// together.
					CyclicBarrier start = new CyclicBarrier(2);
					Callable<Boolean> validation = () -> {
						IArgs args = Args.create();
						args.put("certificate", new CommonX509PublicKeyCertificate(certificate));
						start.await();
						return ((IVSCertificate) ProcessorTools.process(CertificateValidatorFactory.ID, args))
								.isInvalid();
					};
					// invokeAll returns once both tasks are done; get rethrows any exception a
					// task threw.
					for (Future<Boolean> revoked : two.invokeAll(List.of(validation, validation))) {
						assertTrue(revoked.get());
					}
					String twin = twinUrl + "/crl";
					// Exactly one node may hold this round's URL, even though two validations
					// fetched the CRL at the same time.
					assertEquals(1, CRLStoreEnvironment.get().getStandardNode().getChildren().stream()
							.filter(node -> ((IX509CRLNode) node).containsURL(twin)).count());
				} finally {
					// Each round stops its own server, even when an assertion fails.
					twinServer.stop();
				}
			}
		} finally {
			// Shuts down the pool after all rounds, or after the first failure.
			two.shutdown();
		}
	}
}
