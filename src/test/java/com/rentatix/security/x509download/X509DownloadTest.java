/*
 * Tests the download of certificates and CRLs from LDAP directories during validation. start makes
 * a trusted root CA and a sub CA signed by it. The "full" directory holds the sub CA certificate,
 * its CRL revoking serial 99 and an empty root CRL; the "empty" directory holds nothing. Both are
 * started and their ports recorded. servers writes the chosen directories into the environment's
 * shared server list in order, and each test calls it first. The tests check that validation
 * downloads and stores what it needs, that an edit on the preference page without a commit leaves
 * the list unchanged, and that a CRL lookup reaches the second server when the first has none.
 */
package com.rentatix.security.x509download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.CertificateValidatorFactory;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.ICertificateContainerNode;
import com.rentatix.security.certstore.IX509CertificateNode;
import com.rentatix.security.certstore.TestCertificates;

import de.obvara.security.certificate.CommonX509PublicKeyCertificate;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.common.X509CRLSelector;
import de.obvara.security.ldap.LDAPAddress;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.io.File;
import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.LDAPDirectory;

/**
 * With LDAP servers in the preferences and downloads switched on in the preference page,
 * the intermediate CA's certificate and CRL are fetched from the directory during validation, and
 * the certificate is stored in the certificate store. Runs under Xvfb.
 */
class X509DownloadTest {

	@TempDir
	static File root;

	static WindowStage window;

	/**
	 * The root CA is imported as trusted in start and anchors the paths the tests validate.
	 */
	static TestCertificates rootCA;

	/**
	 * The sub CA's key pair: its public key is the subject key of the sub CA and of every
	 * certificate it issues here, and its private key signs those certificates and the sub CA's
	 * CRL.
	 */
	static java.security.KeyPair subKey;

	static X509Certificate subCA;

	static LDAPDirectory full;

	static LDAPDirectory empty;

	static X509CRL crl;

	/**
	 * The port each directory was started on, keyed by the directory object; servers looks ports
	 * up here.
	 */
	static Map<LDAPDirectory, Integer> ports = new java.util.HashMap<LDAPDirectory, Integer>();

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		rootCA = new TestCertificates("LDAP Root CA");
		// Imports the root into the group "Trusted" as the anchor; the sub CA is not put into the
		// store, so validation has to get it from a directory.
		rootCA.importTrusted(root, "Trusted");
		java.security.KeyPairGenerator keys = java.security.KeyPairGenerator.getInstance("RSA");
		keys.initialize(2048);
		subKey = keys.generateKeyPair();
		X509V3CertificateGenerator ca = generator("LDAP Sub CA", rootCA.certificate, subKey.getPublic());
		// Critical basic constraints with cA set to true let the sub CA issue the test
		// certificates.
		ca.addExtension(org.bouncycastle.asn1.x509.X509Extensions.BasicConstraints, true,
				new org.bouncycastle.asn1.x509.BasicConstraints(true));
		subCA = ca.generate(rootCA.keyPair.getPrivate());
		X509V2CRLGenerator generator = new X509V2CRLGenerator();
		// The CRL is issued and signed by the sub CA; its one entry revokes serial 99 as of one
		// second ago and passes 0 as the reason argument.
		generator.setIssuerDN(subCA.getSubjectX500Principal());
		generator.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
		generator.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addCRLEntry(java.math.BigInteger.valueOf(99), new Date(System.currentTimeMillis() - 1000), 0);
		crl = generator.generate(subKey.getPrivate(), "BC");
		generator = new X509V2CRLGenerator();
		// An empty CRL of the root, also put into the full directory, covers the sub CA
		// certificate that the root issued.
		generator.setIssuerDN(rootCA.certificate.getSubjectX500Principal());
		generator.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
		generator.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		generator.setSignatureAlgorithm("SHA256withRSA");
		X509CRL rootCRL = generator.generate(rootCA.keyPair.getPrivate(), "BC");
		// Both directories use the base DN C=DE, the same base that address sets, and every
		// subject here ends in C=DE.
		full = new LDAPDirectory("C=DE");
		full.add(subCA);
		full.add(crl);
		full.add(rootCRL);
		empty = new LDAPDirectory("C=DE");
		// Both ports are recorded in start, before any test calls servers.
		ports.put(empty, empty.start(0));
		ports.put(full, full.start(0));
	}

	static LDAPAddress address(int port) {
		LDAPAddress address = new LDAPAddress();
		address.setHost("127.0.0.1");
		address.setPort(port);
		address.setBaseDN("C=DE");
		return address;
	}

	@AfterAll
	static void stop() throws Exception {
		full.stop();
		empty.stop();
		window.stop();
	}

	/**
	 * A certificate of the sub CA, which only the directory knows.
	 */
	static X509Certificate issue(String name) throws Exception {
		// Each call gets a new nanoTime serial from generator, reuses the sub CA's public key as
		// the subject key and is signed with the sub CA's private key.
		return generator(name, subCA, subKey.getPublic()).generate(subKey.getPrivate());
	}

	/**
	 * Fills in subject, issuer, serial, one-day validity, key and SHA256withRSA, but doesn't sign,
	 * so callers can add extensions or change the serial first.
	 */
	static X509V3CertificateGenerator generator(String name, X509Certificate issuer, java.security.PublicKey key) {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		generator.setSubjectDN(new X500Principal("CN=" + name + ",O=Test,C=DE"));
		generator.setIssuerDN(issuer.getSubjectX500Principal());
		generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		generator.setPublicKey(key);
		generator.setSignatureAlgorithm("SHA256withRSA");
		return generator;
	}

	/**
	 * Replaces the environment's server list with the given directories, named "server 0", "server
	 * 1" and so on in argument order; the LinkedHashMap keeps that order for the lookup test.
	 */
	static void servers(LDAPDirectory... directories) {
		Map<String, LDAPAddress> servers = new LinkedHashMap<String, LDAPAddress>();
		for (int i = 0; i < directories.length; i++) {
			servers.put("server " + i, address(ports.get(directories[i])));
		}
		X509DownloadEnvironment.get().getLDAPServerList().setEntries(servers);
	}

	@Test
	void theIssuerAndItsCRLAreDownloadedDuringValidationAndStored() throws Exception {
		servers(full);
		// the switches of the LDAP preference page, committed as its OK does
		window.onDisplay(() -> {
			org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell();
			LDAPServerPreferences page = new LDAPServerPreferences();
			page.createControl(shell);
			for (org.eclipse.swt.widgets.Button button : WindowStage.find(shell, org.eclipse.swt.widgets.Button.class)) {
				// Only buttons with the CHECK style are switched; the other buttons are left
				// alone.
				if ((button.getStyle() & org.eclipse.swt.SWT.CHECK) != 0) {
					button.setSelection(true);
				}
			}
			page.pageCommit();
			shell.dispose();
			return null;
		});
		assertTrue(X509DownloadEnvironment.get().isDownloadCertificates());
		assertTrue(X509DownloadEnvironment.get().isStoreDownloadedCertificates());
		assertTrue(X509DownloadEnvironment.get().isDownloadCRLs());
		IArgs args = Args.create();
		args.put("certificate", new CommonX509PublicKeyCertificate(issue("Lara LDAP")));
		// Validates a certificate whose issuer, the sub CA, isn't in the store, so the path can
		// only be built from the directory.
		IVSCertificate state = (IVSCertificate) ProcessorTools.process(CertificateValidatorFactory.ID, args);
		// messages(state) is the failure text, so a failed validation shows the whole detail tree.
		assertTrue(state.isValid(), messages(state));
		// The downloaded sub CA certificate must be the first child of the group "Downloaded".
		ICertificateContainerNode group = (ICertificateContainerNode) CertificateStoreEnvironment.get()
				.getGroupLibrary().getChild("Downloaded");
		assertNotNull(group);
		assertEquals(subCA, ((CommonX509PublicKeyCertificate) ((IX509CertificateNode) group
				.getChildren().get(0)).getX509Certificate()).toJavaCertificate());

		// the directory's CRL revokes serial 99, without a reason
		X509V3CertificateGenerator revoked = generator("Rolf LDAP", subCA, subKey.getPublic());
		// 99 is the serial that the sub CA's CRL revokes.
		revoked.setSerialNumber(BigInteger.valueOf(99));
		args.put("certificate", new CommonX509PublicKeyCertificate(revoked.generate(subKey.getPrivate())));
		state = (IVSCertificate) ProcessorTools.process(CertificateValidatorFactory.ID, args);
		assertTrue(state.isInvalid(), messages(state));
		// The message must state when the certificate was revoked and must not show "(null)".
		assertTrue(messages(state).contains("was revoked on") && !messages(state).contains("(null)"), messages(state));
	}

	@Test
	void anEditedServerReachesTheEnvironmentOnlyWithTheCommit() throws Exception {
		servers(full);
		window.onDisplay(() -> {
			org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell();
			// the address dialog confirmed with a new host
			LDAPServerPreferences page = new LDAPServerPreferences() {
				@Override
				protected boolean editAddress(LDAPAddress servers, String[] name) {
					servers.setHost("edited.invalid");
					return true;
				}
			};
			page.createControl(shell);
			// The first list entry is selected so that elementEdit has a server to edit.
			WindowStage.find(shell, org.eclipse.swt.widgets.List.class).get(0).select(0);
			page.elementEdit();
			// The shell is disposed without pageCommit, so the edit has not been committed.
			shell.dispose();
			return null;
		});
		// The environment's entry must still carry the host that servers set.
		assertEquals("127.0.0.1", ((LDAPAddress) X509DownloadEnvironment.get().getLDAPServerList().getEntries()
				.get("server 0")).getHost());
	}

	@Test
	void theFirstServerWithTheCRLWins() throws Exception {
		// empty comes first and full second, so the lookup has to go on past the first server.
		servers(empty, full);
		X509CRLSelector selector = new X509CRLSelector();
		selector.addIssuer(subCA.getSubjectX500Principal());
		// Looks up the sub CA's CRLs straight through the environment's provider, outside any
		// validation.
		Collection<?> crls = X509DownloadEnvironment.get().getProvider().lookupCRLs(selector, null);
		// Exactly one CRL, equal to the one that start generated.
		assertEquals(1, crls.size());
		assertEquals(crl, ((IX509CRL) crls.iterator().next()).toJavaCRL());
	}

	/**
	 * The texts of the states and their messages, as the details dialog shows them.
	 */
	static String messages(de.obvara.security.validation.IValidationState state) {
		// Builds the text depth first from the state's node tree: each node's display message,
		// then its state's messages, then its children.
		StringBuilder result = new StringBuilder();
		collect(com.rentatix.security.app.validation.details.StateNodeTools.createNode(state), result);
		return result.toString();
	}

	/**
	 * Appends one line per node text and per message and recurses into the children in their
	 * order.
	 */
	static void collect(com.rentatix.security.app.validation.details.IStateNode node, StringBuilder result) {
		result.append(node.getDisplayMessage()).append('\n');
		for (de.obvara.security.validation.IValidationMessage message : node.getState().getMessages()) {
			result.append(message.getText()).append('\n');
		}
		for (com.rentatix.security.app.validation.details.IStateNode child : node.getChildren()) {
			collect(child, result);
		}
	}
}
