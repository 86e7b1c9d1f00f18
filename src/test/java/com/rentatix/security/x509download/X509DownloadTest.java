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

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.LDAPDirectory;

/**
 * Job S41: with LDAP servers in the preferences and downloads on, the intermediate CA's
 * certificate and CRL are fetched from the directory during validation, and the certificate is
 * stored in the certificate store. Runs under Xvfb.
 */
class X509DownloadTest {

	@TempDir
	static File root;

	static WindowStage window;

	static TestCertificates rootCA;

	static java.security.KeyPair subKey;

	static X509Certificate subCA;

	static LDAPDirectory full;

	static LDAPDirectory empty;

	static X509CRL crl;

	static Map<LDAPDirectory, Integer> ports = new java.util.HashMap<LDAPDirectory, Integer>();

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		rootCA = new TestCertificates("LDAP Root CA");
		rootCA.importTrusted(root, "Trusted");
		java.security.KeyPairGenerator keys = java.security.KeyPairGenerator.getInstance("RSA");
		keys.initialize(2048);
		subKey = keys.generateKeyPair();
		X509V3CertificateGenerator ca = generator("LDAP Sub CA", rootCA.certificate, subKey.getPublic());
		ca.addExtension(org.bouncycastle.asn1.x509.X509Extensions.BasicConstraints, true,
				new org.bouncycastle.asn1.x509.BasicConstraints(true));
		subCA = ca.generate(rootCA.keyPair.getPrivate());
		X509V2CRLGenerator generator = new X509V2CRLGenerator();
		generator.setIssuerDN(subCA.getSubjectX500Principal());
		generator.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
		generator.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addCRLEntry(java.math.BigInteger.valueOf(99), new Date(System.currentTimeMillis() - 1000),
				CRLReason.keyCompromise);
		crl = generator.generate(subKey.getPrivate(), "BC");
		generator = new X509V2CRLGenerator();
		generator.setIssuerDN(rootCA.certificate.getSubjectX500Principal());
		generator.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
		generator.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		generator.setSignatureAlgorithm("SHA256withRSA");
		X509CRL rootCRL = generator.generate(rootCA.keyPair.getPrivate(), "BC");
		full = new LDAPDirectory("C=DE");
		full.add(subCA);
		full.add(crl);
		full.add(rootCRL);
		empty = new LDAPDirectory("C=DE");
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
		return generator(name, subCA, subKey.getPublic()).generate(subKey.getPrivate());
	}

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
		X509DownloadEnvironment.get().setDownloadCertificates(true);
		X509DownloadEnvironment.get().setDownloadCRLs(true);
		X509DownloadEnvironment.get().setStoreDownloadedCertificates(true);
		IArgs args = Args.create();
		args.put("certificate", new CommonX509PublicKeyCertificate(issue("Lara LDAP")));
		IVSCertificate state = (IVSCertificate) ProcessorTools.process(CertificateValidatorFactory.ID, args);
		assertTrue(state.isValid(), messages(state));
		ICertificateContainerNode group = (ICertificateContainerNode) CertificateStoreEnvironment.get()
				.getGroupLibrary().getChild("Downloaded");
		assertNotNull(group);
		assertEquals(subCA, ((CommonX509PublicKeyCertificate) ((IX509CertificateNode) group
				.getChildren().get(0)).getX509Certificate()).toJavaCertificate());
	}

	@Test
	void theFirstServerWithTheCRLWins() throws Exception {
		servers(empty, full);
		X509CRLSelector selector = new X509CRLSelector();
		selector.addIssuer(subCA.getSubjectX500Principal());
		Collection<?> crls = X509DownloadEnvironment.get().getProvider().lookupCRLs(selector, null);
		assertEquals(1, crls.size());
		assertEquals(crl, ((IX509CRL) crls.iterator().next()).toJavaCRL());
	}

	static String messages(de.obvara.security.validation.IValidationState state) {
		StringBuilder result = new StringBuilder(state.getClass().getSimpleName() + " " + state.getState() + ": ");
		for (de.obvara.security.validation.IValidationMessage message : state.getMessages()) {
			result.append(message.getText()).append("; ");
		}
		if (state instanceof IVSCertificate) {
			IVSCertificate certificate = (IVSCertificate) state;
			for (de.obvara.security.validation.IValidationState child : new de.obvara.security.validation.IValidationState[] {
					certificate.getCertificatePathState(), certificate.getCRLState(), certificate.getOCSPState() }) {
				if (child != null) {
					result.append('\n').append(messages(child));
				}
			}
		}
		return result.toString();
	}
}
