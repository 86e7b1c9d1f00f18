/*
 * Signs freshly saved one-page PDFs as PKCS#7 through the certificate-store device and checks the
 * results with Bouncy Castle. The helpers build a signer the same way each time: the document goes
 * in the processor args, and the device and its identity go in deviceArgs. When no identity is
 * given, the class identity imported in start is used. The tests cover the unsaved-document and
 * licence refusals and detached and enveloping output. They also cover appending a second signer,
 * the digest choice, one session sharing its device and the no-op device. Validity and OCSP
 * preprocessors, chosen through preferences or device args, are expected to leave the device
 * failed with a message.
 */
package com.rentatix.security.method.pkcs7.signing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.app.validation.signing.CertificateOCSPPreprocessorFactory;
import com.rentatix.security.app.validation.signing.CertificateValidityPreprocessorFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreCertificateImporterFactory;
import com.rentatix.security.device.common.signing.CommonDigestSignerFactory;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.document.signing.DocumentSignerSession;
import com.rentatix.security.document.signing.DocumentSignerSessionFactory;
import com.rentatix.security.document.signing.IDocumentSigner;
import com.rentatix.security.document.signing.DocumentSignerLicenseException;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.stage.security.device.certstore.CertificateStoreDigestSignerFactory;
import de.obvara.stage.security.device.noop.NoopDigestSigner;
import de.obvara.stage.security.device.noop.NoopDigestSignerFactory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.preferences.PreferencesTools;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.OCSPResponder;

/**
 * A document signed as PKCS#7 with an identity of the certificate store is
 * refused without a Professional licence; behind that check the signer writes detached and
 * enveloping signatures that verify, a second signature is appended to the first, one device
 * session signs two documents, and the validity check chosen for the device refuses an expired
 * signer.
 */
public class PKCS7SigningTest {

	@TempDir
	static File root;

	static WindowStage window;

	/**
	 * This is the default signing identity, imported once in start and put into deviceArgs by
	 * signer whenever none is given.
	 */
	static IX509PublicKeyCertificate identity;

	/**
	 * The test certificates are kept so each CMS signer info can be verified against
	 * alice.certificate.
	 */
	static TestCertificates alice;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		alice = new TestCertificates("Alice Signer");
		identity = importIdentity(alice, "alice.p12");
	}

	/**
	 * The identity imported into the store from a PKCS#12 file; its key password was given once in
	 * this session.
	 */
	static IX509PublicKeyCertificate importIdentity(TestCertificates certificates, String fileName)
			throws Exception {
		// Each identity goes into its own PKCS#12 file under the temporary directory.
		return certificates.importIdentity(new File(root, fileName));
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	/**
	 * Each call opens a new program document from the file's path, so every signer starts from
	 * what is on disk.
	 */
	static IDocument document(File file) throws Exception {
		return DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create());
	}

	static PKCS7DocumentSigner signer(File pdf) throws Exception {
		return signer(pdf, Args.create(), Args.create());
	}

	/**
	 * Both maps passed in are modified. The default identity is added only when deviceArgs has
	 * none, so a test can sign with another identity through deviceArgs.
	 */
	static PKCS7DocumentSigner signer(File pdf, IArgs args, IArgs deviceArgs) throws Exception {
		if (deviceArgs.get(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER) == null) {
			deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, identity);
		}
		args.put("document", document(pdf));
		args.put("digestSigner", CertificateStoreDigestSignerFactory.ID);
		args.put("digestSignerArgs", deviceArgs);
		return (PKCS7DocumentSigner) ProcessorTools.createProcessor(PKCS7DocumentSignerFactory.ID, args);
	}

	static CMSSignedData sign(PKCS7DocumentSigner signer) throws Exception {
		signer.getDigestSigner().start();
		// The signer writes its output to a file. This reads that file from the locator of the
		// document basicSign returns and parses it as CMS signed data.
		return new CMSSignedData(Files.readAllBytes(new File(signer.basicSign().getLocator().getFullName()).toPath()));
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
	void signingIsRefusedForAnUnsavedDocumentAndWithoutLicence() throws Exception {
		PKCS7DocumentSigner unsaved = signer(pdf("unsaved.pdf"));
		// setChanged is not public, so reflection marks the document as changed without editing
		// the file.
		Method setChanged = CommonDocument.class.getDeclaredMethod("setChanged", boolean.class);
		setChanged.setAccessible(true);
		setChanged.invoke(unsaved.getDocument(), true);
		// The processor's failure comes wrapped in a FunctorInvocationException, so the message is
		// read from its cause.
		FunctorInvocationException changed = assertThrows(FunctorInvocationException.class,
				() -> ProcessorTools.process(unsaved));
		assertEquals("The document has unsaved changes. Save it before signing.", changed.getCause().getMessage());

		FunctorInvocationException refused = assertThrows(FunctorInvocationException.class,
				() -> ProcessorTools.process(signer(pdf("refused.pdf"))));
		assertTrue(refused.getCause() instanceof DocumentSignerLicenseException, String.valueOf(refused.getCause()));
		assertEquals("Insufficient license", refused.getCause().getMessage());
		// Nothing may be written on refusal; detached output would have been named with ".p7s"
		// after the PDF's name.
		assertTrue(!new File(root, "refused.pdf.p7s").exists());
	}

	@Test
	void detachedSignatureVerifiesAndASecondIsAppended() throws Exception {
		File pdf = pdf("signed.pdf");
		// The same PDF is signed twice with fresh signers, and the second run adds its signer to
		// the existing .p7s rather than replacing it.
		for (int i = 0; i < 2; i++) {
			PKCS7DocumentSigner signer = signer(pdf);
			signer.getDigestSigner().start();
			signer.basicSign();
		}
		File p7s = new File(root, "signed.pdf.p7s");
		// The signature is detached, so the PDF bytes are supplied as the signed content while the
		// .p7s holds only the signatures.
		CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(Files.readAllBytes(pdf.toPath())),
				Files.readAllBytes(p7s.toPath()));
		Collection<?> signers = signed.getSignerInfos().getSigners();
		// Two signer infos prove that the second run appended.
		assertEquals(2, signers.size());
		for (Object one : signers) {
			assertTrue(((SignerInformation) one).verify(alice.certificate, "BC"));
		}
	}

	@Test
	void envelopingSignatureHoldsTheDocument() throws Exception {
		File pdf = pdf("enveloped.pdf");
		IArgs args = Args.create();
		// Asking to embed the document switches the output to ".p7m" and puts the PDF bytes inside
		// the CMS structure.
		args.put(PKCS7DocumentSigner.ARG_EMBEDDOCUMENT, true);
		CMSSignedData signed = sign(signer(pdf, args, Args.create()));
		assertTrue(new File(root, "enveloped.pdf.p7m").exists());
		assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()), (byte[]) ((CMSProcessable) signed.getSignedContent()).getContent()));
		SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(alice.certificate, "BC"));
	}

	@Test
	void digestAlgorithmIsTheRequestedOneOrTheStrongestTheDeviceSupports() throws Exception {
		// Each row pairs a requested digester with the digest OID expected in the signer info.
		// SHA1 is expected to be kept as requested. MD2 is expected to come out under a different
		// OID, so the request is replaced rather than refused.
		for (String[] requestedAndOid : new String[][] { { "SHA1", "1.3.14.3.2.26" },
				{ "MD2", "2.16.840.1.101.3.4.2.1" } }) {
			IArgs args = Args.create();
			args.put("digester", requestedAndOid[0]);
			CMSSignedData signed = sign(signer(pdf("digest" + requestedAndOid[0] + ".pdf"), args, Args.create()));
			SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
			assertEquals(requestedAndOid[1], signer.getDigestAlgOID());
		}
	}

	/** A session that hands out the document signers it creates. */
	static class Session extends DocumentSignerSession {
		/**
		 * The session is built on the registered session factory and takes its args directly,
		 * without a processor lookup from args.
		 */
		Session(IArgs args) {
			super(ProcessorTools.lookupProcessorFactory(DocumentSignerSessionFactory.ID));
			setArgs(args);
		}

		PKCS7DocumentSigner signerFor(File file) throws Exception {
			// Signers come from the session, so they use the session's document-signer and device
			// args, with only the document changed.
			return (PKCS7DocumentSigner) createDocumentSigner(document(file));
		}
	}

	@Test
	void oneDeviceSessionSignsTwoDocuments() throws Exception {
		IArgs deviceArgs = Args.create();
		deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, identity);
		IArgs args = Args.create();
		args.put(IDocumentSigner.ARG_DIGESTSIGNER, CertificateStoreDigestSignerFactory.ID);
		args.put(IDocumentSigner.ARG_DIGESTSIGNERARGS, deviceArgs);
		args.put(IDocumentSigner.ARG_DOCUMENTSIGNER, PKCS7DocumentSignerFactory.ID);
		args.put(IDocumentSigner.ARG_DOCUMENTSIGNERARGS, Args.create());
		Session session = new Session(args);
		// Starting the session starts its device, which the next assertion checks before any
		// signer is made.
		session.start();
		IDigestSigner device = session.getDigestSigner();
		assertTrue(device.isStarted());
		for (String name : new String[] { "first.pdf", "second.pdf" }) {
			File pdf = pdf(name);
			PKCS7DocumentSigner signer = session.signerFor(pdf);
			// Reference equality shows that each signer reuses the session's one device instead of
			// opening its own.
			assertTrue(signer.getDigestSigner() == device);
			// No start call is made here, unlike sign, because the session already started the
			// shared device.
			signer.basicSign();
			CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(Files.readAllBytes(pdf.toPath())),
					Files.readAllBytes(new File(root, name + ".p7s").toPath()));
			SignerInformation one = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
			assertTrue(one.verify(alice.certificate, "BC"));
		}
		session.stop();
		// Stopping the session stops the shared device as well.
		assertTrue(!device.isStarted());
	}

	/** Device arguments that choose the check made before signing. */
	public static IArgs checked(String preprocessorFactory) {
		// A single entry names the preprocessor factory by class name under "processor".
		IArgs entry = Args.create();
		entry.put("processor", preprocessorFactory);
		IArgs preprocessors = Args.create();
		// The entry is added to a list of preprocessors, and the list is stored under
		// "preprocessors".
		preprocessors.add(entry);
		IArgs args = Args.create();
		args.put("preprocessors", preprocessors);
		return args;
	}

	@Test
	void expiredSignerIsRefusedByTheValidityCheck() throws Exception {
		// 86400000 ms is one day, so the certificate was valid from 30 days ago until yesterday
		// and has already expired.
		long day = 86400000L;
		IX509PublicKeyCertificate expired = importIdentity(new TestCertificates("Old Signer",
				new Date(System.currentTimeMillis() - 30 * day), new Date(System.currentTimeMillis() - day)),
				"old.p12");
		// chosen on the device's preference page, as its commit stores it
		IArgs chosen = checked(CertificateValidityPreprocessorFactory.class.getName());
		// Here the check reaches the device through the factory's stored preferences under the
		// "args" node. The device args below carry only the identity.
		PreferencesTools.putArgsAll(((CommonDigestSignerFactory) ProcessorTools
				.lookupProcessorFactory(CertificateStoreDigestSignerFactory.ID)).getPreferences().node("args"), chosen,
				false);
		IArgs deviceArgs = Args.create();
		deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, expired);
		IArgs args = Args.create();
		args.put("document", document(pdf("expired.pdf")));
		args.put("digestSigner", CertificateStoreDigestSignerFactory.ID);
		args.put("digestSignerArgs", deviceArgs);
		IDigestSigner device = ((PKCS7DocumentSigner) ProcessorTools.createProcessor(PKCS7DocumentSignerFactory.ID,
				args)).getDigestSigner();
		// start does not throw on a failed check. The device reports the failure through isFailed
		// and getException instead.
		device.start();
		assertTrue(device.isFailed());
		assertTrue(device.getException().getMessage().startsWith("The signer certificate expired on"),
				device.getException().getMessage());
	}

	@Test
	void noopDeviceSignsNothing() throws Exception {
		IArgs deviceArgs = Args.create();
		deviceArgs.put(NoopDigestSigner.ARG_CERTIFICATE, identity);
		// The fill byte is passed as a byte value, 7, which is what every byte of the signature is
		// expected to be.
		deviceArgs.put(NoopDigestSigner.ARG_FILLBYTE, (byte) 7);
		IArgs args = Args.create();
		args.put("document", document(pdf("noop.pdf")));
		args.put("digestSigner", NoopDigestSignerFactory.ID);
		args.put("digestSignerArgs", deviceArgs);
		PKCS7DocumentSigner signer = (PKCS7DocumentSigner) ProcessorTools.createProcessor(PKCS7DocumentSignerFactory.ID,
				args);
		CMSSignedData signed = sign(signer);
		SignerInformation one = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		// The expected signature value is 256 bytes, all equal to 7.
		byte[] filled = new byte[256];
		Arrays.fill(filled, (byte) 7);
		assertTrue(Arrays.equals(filled, one.getSignature()));
		// The no-op device keeps the signed data it received, so this reads it back through the
		// device.
		assertTrue(((NoopDigestSigner) signer.getDigestSigner()).getSignedData() != null);
	}

	@Test
	void ocspValuesAreAddedAndARevokedSignerIsRefusedByTheOCSPCheck() throws Exception {
		TestCertificates ca = new TestCertificates("OCSP Test CA");
		OCSPResponder responder = new OCSPResponder(ca.certificate, ca.keyPair.getPrivate());
		// The responder runs on whatever URL start(0) returns, and the certificates made below are
		// given that URL.
		String url = responder.start(0);
		try {
			IArgs caArgs = Args.create();
			// The CA is written as PEM without a password and imported through the keystore
			// importer, and the first imported node is then marked trusted.
			caArgs.put("locator", ca.pem(new File(root, "ca.pem"), null).getPath());
			IArgs args = Args.create();
			args.put("device", KeystoreCertificateImporterFactory.ID);
			args.put("deviceArgs", caArgs);
			((CertificateNode) ((List<?>) ProcessorTools.process(CertificateImporterFactory.ID, args)).get(0))
					.setTrusted(true);
			TestCertificates good = new TestCertificates("Good Signer", ca, url);
			TestCertificates revoked = new TestCertificates("Revoked Signer", ca, url);
			// Only the revoked signer's serial number is marked revoked, so the good signer still
			// passes the OCSP lookup.
			responder.revoke(revoked.certificate.getSerialNumber(), new Date());

			IArgs signerArgs = Args.create();
			// With OCSP inclusion on, the signer info is expected to carry revocation values as an
			// unsigned attribute.
			signerArgs.put(PKCS7Signer.ARG_INCLUDEOCSP, true);
			IArgs deviceArgs = Args.create();
			deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, importIdentity(good, "good.p12"));
			CMSSignedData signed = sign(signer(pdf("ocsp.pdf"), signerArgs, deviceArgs));
			SignerInformation one = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
			assertTrue(one.getUnsignedAttributes() != null
					&& one.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_ets_revocationValues) != null);

			// This time the OCSP check is put straight into the device args, together with the
			// revoked identity, instead of going through preferences.
			IArgs checkedArgs = checked(CertificateOCSPPreprocessorFactory.class.getName());
			checkedArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER,
					importIdentity(revoked, "revoked.p12"));
			IDigestSigner device = signer(pdf("revoked.pdf"), Args.create(), checkedArgs).getDigestSigner();
			device.start();
			assertTrue(device.isFailed());
			assertEquals("The signer certificate is revoked.", device.getException().getMessage());
		} finally {
			// The responder is stopped in finally, so it does not keep running when an assertion
			// fails.
			responder.stop();
		}
	}
}
