package com.rentatix.security.method.pkcs7.signing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreIDCertificateImporterFactory;
import com.rentatix.security.document.signing.DocumentSignerLicenseException;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.stage.security.device.certstore.CertificateStoreDigestSignerFactory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs S1 and S5: a document signed as PKCS#7 with an identity of the certificate store is refused
 * without a Professional licence; behind that check the signer writes a detached signature that
 * verifies, and a second signature is appended to the first.
 */
class PKCS7SigningTest {

	@TempDir
	static File root;

	static WindowStage window;

	static IX509PublicKeyCertificate identity;

	static TestCertificates alice;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		alice = new TestCertificates("Alice Signer");
		File p12 = alice.keyStore(new File(root, "alice.p12"), "PKCS12", "alice", "alicepw");
		IArgs deviceArgs = Args.create();
		deviceArgs.put("locator", p12.getPath());
		deviceArgs.put("storePassword", "alicepw");
		IArgs args = Args.create();
		args.put("device", KeystoreIDCertificateImporterFactory.ID);
		args.put("deviceArgs", deviceArgs);
		CertificateNode node = (CertificateNode) ((List<?>) ProcessorTools.process(CertificateImporterFactory.ID, args))
				.get(0);
		identity = (IX509PublicKeyCertificate) node.getX509Certificate();
		// the key password was given once in this session
		SecurityEnvironment.get().setKeyPasswordSession(identity, "alicepw".toCharArray());
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	static PKCS7DocumentSigner signer(File pdf) throws Exception {
		IDocument document = DocumentTools.createFromLocator(new FileLocator(pdf.getPath()), Args.create());
		IArgs deviceArgs = Args.create();
		deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, identity);
		IArgs args = Args.create();
		args.put("document", document);
		args.put("digestSigner", CertificateStoreDigestSignerFactory.ID);
		args.put("digestSignerArgs", deviceArgs);
		return (PKCS7DocumentSigner) ProcessorTools.createProcessor(PKCS7DocumentSignerFactory.ID, args);
	}

	static File pdf(String name) throws Exception {
		File file = new File(root, name);
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(file);
		}
		return file;
	}

	@Test
	void signingIsRefusedWithoutLicence() throws Exception {
		FunctorInvocationException refused = assertThrows(FunctorInvocationException.class,
				() -> ProcessorTools.process(signer(pdf("refused.pdf"))));
		assertTrue(refused.getCause() instanceof DocumentSignerLicenseException, String.valueOf(refused.getCause()));
		assertEquals("Insufficient license", refused.getCause().getMessage());
		assertTrue(!new File(root, "refused.pdf.p7s").exists());
	}

	@Test
	void detachedSignatureVerifiesAndASecondIsAppended() throws Exception {
		File pdf = pdf("signed.pdf");
		for (int i = 0; i < 2; i++) {
			PKCS7DocumentSigner signer = signer(pdf);
			signer.getDigestSigner().start();
			signer.basicSign();
		}
		File p7s = new File(root, "signed.pdf.p7s");
		CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(Files.readAllBytes(pdf.toPath())),
				Files.readAllBytes(p7s.toPath()));
		Collection<?> signers = signed.getSignerInfos().getSigners();
		assertEquals(2, signers.size());
		for (Object one : signers) {
			assertTrue(((SignerInformation) one).verify(alice.certificate, "BC"));
		}
	}
}
