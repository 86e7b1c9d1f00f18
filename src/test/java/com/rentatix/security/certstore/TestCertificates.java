package com.rentatix.security.certstore;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreIDCertificateImporterFactory;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Test data: self-signed certificates with their keys, written as the files users import.
 */
public class TestCertificates {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	public final KeyPair keyPair;

	public final X509Certificate certificate;

	/** The issuer, or null for a self-signed certificate. */
	public final TestCertificates issuer;

	public TestCertificates(String commonName) throws Exception {
		this(commonName, new Date(System.currentTimeMillis() - 60000),
				new Date(System.currentTimeMillis() + 86400000L * 365));
	}

	public TestCertificates(String commonName, Date notBefore, Date notAfter) throws Exception {
		this(commonName, notBefore, notAfter, null, null);
	}

	/**
	 * A certificate issued by issuer that names ocspUrl as its OCSP responder.
	 */
	public TestCertificates(String commonName, TestCertificates issuer, String ocspUrl) throws Exception {
		this(commonName, new Date(System.currentTimeMillis() - 60000),
				new Date(System.currentTimeMillis() + 86400000L * 365), issuer, ocspUrl);
	}

	public TestCertificates(String commonName, Date notBefore, Date notAfter, TestCertificates issuer,
			String ocspUrl) throws Exception {
		this.issuer = issuer;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
		X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=" + commonName + ",O=Test,C=DE");
		certificateGenerator.setSubjectDN(name);
		certificateGenerator.setIssuerDN(issuer == null ? name : issuer.certificate.getSubjectX500Principal());
		certificateGenerator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		certificateGenerator.setNotBefore(notBefore);
		certificateGenerator.setNotAfter(notAfter);
		certificateGenerator.setPublicKey(keyPair.getPublic());
		certificateGenerator.setSignatureAlgorithm("SHA256withRSA");
		if (ocspUrl != null) {
			certificateGenerator.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
					AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)));
		}
		certificate = certificateGenerator.generate(issuer == null ? keyPair.getPrivate() : issuer.keyPair.getPrivate());
	}

	/**
	 * A keystore of the type (JKS or PKCS12) holding the key under alias, both with password.
	 */
	public File keyStore(File file, String type, String alias, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(type);
		keyStore.load(null, null);
		Certificate[] chain = issuer == null ? new Certificate[] { certificate }
				: new Certificate[] { certificate, issuer.certificate };
		keyStore.setKeyEntry(alias, keyPair.getPrivate(), password.toCharArray(), chain);
		try (OutputStream out = new FileOutputStream(file)) {
			keyStore.store(out, password.toCharArray());
		}
		return file;
	}

	/**
	 * The identity imported into the certificate store of the running stage from a PKCS#12 file
	 * (key password "keypw"), with its key password given once in this session.
	 */
	public IX509PublicKeyCertificate importIdentity(File p12) throws Exception {
		keyStore(p12, "PKCS12", "key", "keypw");
		IArgs deviceArgs = Args.create();
		deviceArgs.put("locator", p12.getPath());
		deviceArgs.put("storePassword", "keypw");
		IArgs args = Args.create();
		args.put("device", KeystoreIDCertificateImporterFactory.ID);
		args.put("deviceArgs", deviceArgs);
		CertificateNode node = (CertificateNode) ((List<?>) ProcessorTools.process(CertificateImporterFactory.ID, args))
				.get(0);
		IX509PublicKeyCertificate identity = (IX509PublicKeyCertificate) node.getX509Certificate();
		SecurityEnvironment.get().setKeyPasswordSession(identity, "keypw".toCharArray());
		return identity;
	}

	/**
	 * The certificate or, with a password, the encrypted private key as PEM.
	 */
	public File pem(File file, String keyPassword) throws Exception {
		try (PEMWriter writer = new PEMWriter(new FileWriter(file))) {
			if (keyPassword == null) {
				writer.writeObject(certificate);
			} else {
				writer.writeObject(keyPair.getPrivate(), "DES-EDE3-CBC", keyPassword.toCharArray(),
						new java.security.SecureRandom());
			}
		}
		return file;
	}

	/**
	 * Import the certificate into the group of the certificate store (through a PEM file in dir)
	 * and mark it trusted.
	 */
	public CertificateNode importTrusted(File dir, String group) throws Exception {
		de.obvara.tools.functor.IArgs deviceArgs = de.obvara.tools.functor.Args.create();
		deviceArgs.put("locator", pem(File.createTempFile("trusted", ".pem", dir), null).getPath());
		de.obvara.tools.functor.IArgs args = de.obvara.tools.functor.Args.create();
		args.put("device", com.rentatix.security.certstore.certs.keystore.KeystoreCertificateImporterFactory.ID);
		args.put("deviceArgs", deviceArgs);
		args.put("destinationNode", group);
		CertificateNode node = (CertificateNode) ((java.util.List<?>) com.rentatix.claptz.common.processor.ProcessorTools
				.process(com.rentatix.security.certstore.certs.CertificateImporterFactory.ID, args)).get(0);
		node.setTrusted(true);
		CertificateStoreEnvironment.get().save();
		return node;
	}
}
