/*
 * Validates detached PKCS#7 signatures (.p7s beside the PDF), both when the program opens the file
 * and through the document validator. Certificates are checked on their own for path, expiry, a
 * CRL added for the test, and OCSP answers from a stub responder. Results are read as text by
 * walking the state node tree depth first. start() imports a CA as trusted and starts the
 * responder before it creates the signer, whose certificate is given the responder's URL. All
 * tests share this one window, CA, responder and signer. The last test checks that concurrent
 * first calls on a fresh ValidationEnvironment all see the full list of CRL providers.
 */
package com.rentatix.security.app.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.document.pdf.PDFViewer;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreCertificateImporterFactory;
import com.rentatix.security.document.validation.DocumentValidatorFactory;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.IVSSignedDocument;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.security.certificate.CommonX509PublicKeyCertificate;
import de.obvara.security.crl.CommonX509CRL;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;
import de.obvara.stage.report.signature.SignatureReportModelFactory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.security.auth.x500.X500Principal;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.OCSPResponder;

/**
 * Detached PKCS#7 signatures of a document are validated on open and
 * through the document validator - valid, changed after signing, by a signer of an untrusted CA, at
 * a reference time before the signer existed -, certificates are validated with their path, expiry,
 * CRL and OCSP, and the tree of states and the report show the result. The CA is trusted in the
 * certificate store. Runs under Xvfb.
 */
public class SignatureValidationTest {

	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static final long DAY = 86400000L;

	@TempDir
	static File root;

	static WindowStage window;

	static TestCertificates ca;

	static TestCertificates signer;

	static OCSPResponder responder;

	static String ocspUrl;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		ca = new TestCertificates("Validation CA");
		IArgs deviceArgs = Args.create();
		// The CA is written as PEM without a password and imported through the keystore importer
		// into the Trusted node.
		deviceArgs.put("locator", ca.pem(new File(root, "ca.pem"), null).getPath());
		IArgs args = Args.create();
		args.put("device", KeystoreCertificateImporterFactory.ID);
		args.put("deviceArgs", deviceArgs);
		args.put("destinationNode", "Trusted");
		CertificateNode node = (CertificateNode) ((List<?>) ProcessorTools.process(CertificateImporterFactory.ID, args))
				.get(0);
		// Being placed in the node is not enough: the entry is also marked trusted and the store
		// is saved before any validation runs.
		node.setTrusted(true);
		CertificateStoreEnvironment.get().save();
		// The responder signs its answers with the CA's key; it must be running before the signer
		// is created, which is given its URL.
		responder = new OCSPResponder(ca.certificate, ca.keyPair.getPrivate());
		ocspUrl = responder.start(0);
		signer = new TestCertificates("Vera Signer", ca, ocspUrl);
	}

	@AfterAll
	static void stop() throws Exception {
		responder.stop();
		window.stop();
	}

	/**
	 * A one page PDF with a detached signature of signer beside it ("name.pdf.p7s").
	 */
	static File signedPdf(String name, TestCertificates signer) throws Exception {
		File pdf = new File(root, name + ".pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// SHA-256 digest over the PDF bytes as written just above, so any later change to the file
		// breaks it.
		generator.addSigner(signer.keyPair.getPrivate(), signer.certificate, CMSSignedDataGenerator.DIGEST_SHA256);
		// The signer's and the CA's certificates go into the signature, so the validator can build
		// the path from the signature alone.
		generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(signer.certificate, signer.issuer.certificate)), "BC"));
		Files.write(new File(root, name + ".pdf.p7s").toPath(), generator.generate(
				new CMSProcessableByteArray(Files.readAllBytes(pdf.toPath())), false, "BC").getEncoded());
		return pdf;
	}

	static IVSSignedDocument validate(File pdf, IArgs args) throws Exception {
		IDocument document = DocumentTools.createFromLocator(new FileLocator(pdf.getPath()), Args.create());
		// The caller's args may already hold options such as a reference date; the document is
		// added to them.
		args.put("document", document);
		return (IVSSignedDocument) ProcessorTools.process(DocumentValidatorFactory.ID, args);
	}

	/**
	 * The first signature of the containers; a PDF without signatures of its own has an empty one.
	 */
	static IVSSignatureEntry entry(IVSSignedDocument state) {
		// Containers without entries are skipped; if none has an entry the result is null.
		for (Object container : state.getSignatureContainerStates()) {
			List<?> entries = ((IVSSignatureContainer) container).getSignatureEntryStates();
			if (!entries.isEmpty()) {
				return (IVSSignatureEntry) entries.get(0);
			}
		}
		return null;
	}

	static IVSCertificate validateCertificate(TestCertificates certificate) throws Exception {
		IArgs args = Args.create();
		args.put("certificate", new CommonX509PublicKeyCertificate(certificate.certificate));
		return (IVSCertificate) ProcessorTools.process(CertificateValidatorFactory.ID, args);
	}

	/**
	 * The texts of the messages of state and of the states below it, as the details show them.
	 */
	public static String messages(IValidationState state) {
		StringBuilder result = new StringBuilder();
		// Walks the tree depth first: a node's display message, then its messages, then its
		// children, one line each.
		collect(StateNodeTools.createNode(state), result);
		return result.toString();
	}

	static void collect(IStateNode node, StringBuilder result) {
		result.append(node.getDisplayMessage()).append('\n');
		for (IValidationMessage message : node.getState().getMessages()) {
			result.append(message.getText()).append('\n');
		}
		for (IStateNode child : node.getChildren()) {
			collect(child, result);
		}
	}

	@Test
	void openingADocumentValidatesTheSignatureBesideIt() throws Exception {
		File pdf = signedPdf("opened", signer);
		// The relaunch must exit with 0; validation then runs in the background, which is why the
		// state is polled.
		assertEquals(0, window.stage.relaunch(new String[] { "-f", pdf.getPath(), "-v" }));
		IVSSignedDocument state = null;
		// Polls up to 100 times at 100 ms while there is no state yet, it is undefined, or
		// getState() is 2, the value the untrusted-CA test expects.
		for (int i = 0; i < 100 && (state == null || state.isUndefined() || state.getState() == 2); i++) {
			Thread.sleep(100);
			for (IViewPart part : Application.get().getApplicationWindowFactory().getApplicationWindows()[0]
					.getViewParts()) {
				if (part instanceof PDFViewer && pdf.getPath().equals(((PDFViewer) part).getDocument().getLocator()
						.getFullName())) {
					// The signed document is found from the viewer's document, for the one viewer
					// whose file path matches.
					ISignedDocument signed = SignedDocument.lookupSignedDocument(((PDFViewer) part).getDocument());
					state = signed == null ? null : signed.getState();
				}
			}
		}
		assertTrue(state != null && state.isValid(), state == null ? "not validated" : messages(state));
		// Checks that the certificate validated is the signer's and not the CA's.
		assertTrue(entry(state).getCertificateState().getValidationTarget().getImpl().toString()
				.contains("Vera Signer"));
	}

	@Test
	void aDocumentChangedAfterSigningIsInvalidByItsDigest() throws Exception {
		File pdf = signedPdf("changed", signer);
		// Appending after signing changes the SHA-256 digest of the file, while the .p7s still
		// holds the old one.
		Files.write(pdf.toPath(), "%PDF-1.4 changed".getBytes("US-ASCII"), java.nio.file.StandardOpenOption.APPEND);
		IVSSignedDocument state = validate(pdf, Args.create());
		assertTrue(entry(state).isInvalid());
		assertTrue(entry(state).getSignatureState().getDigestStates()[0].isInvalid());
		assertTrue(messages(state).contains("the digest does not match"), messages(state));
	}

	@Test
	void aSignerOfAnUntrustedCAIsNotTrusted() throws Exception {
		// The stranger's issuer is never imported, and no OCSP URL is given.
		TestCertificates stranger = new TestCertificates("Stranger", new TestCertificates("Unknown CA"), null);
		IVSSignedDocument state = validate(signedPdf("untrusted", stranger), Args.create());
		// The signature itself checks out; only the certificate's state is 2, for lack of a
		// trusted path.
		assertTrue(entry(state).getSignatureState().isValid());
		assertEquals(2, entry(state).getCertificateState().getState());
		assertTrue(messages(state).contains("No certificate path to a trusted certificate was found."), messages(state));
	}

	@Test
	void aReferenceTimeBeforeTheSignerWasIssuedMakesItsCertificateInvalid() throws Exception {
		IArgs args = Args.create();
		args.put("forceValidation", EnumForceValidationLevel.FULL);
		// Two days ago, together with FULL forced validation; the signer was created in start() of
		// this run, and the test expects "is not yet valid".
		args.put("referenceDate", new Date(System.currentTimeMillis() - 2 * DAY));
		IVSSignedDocument state = validate(signedPdf("past", signer), args);
		assertTrue(entry(state).getCertificateState().isInvalid());
		assertTrue(messages(state).contains("is not yet valid"), messages(state));
	}

	@Test
	void certificatesOfTheStoreAreValidatedWithTheirPathExpiryAndCRL() throws Exception {
		assertTrue(validateCertificate(signer).isValid(), messages(validateCertificate(signer)));
		// Issued by the trusted CA but valid only from 400 to 35 days ago, so the path holds and
		// only expiry fails.
		TestCertificates expired = new TestCertificates("Expired", new Date(System.currentTimeMillis() - 400 * DAY),
				new Date(System.currentTimeMillis() - 35 * DAY), ca, null);
		IVSCertificate state = validateCertificate(expired);
		assertTrue(state.isInvalid());
		assertTrue(messages(state).contains("has expired"), messages(state));

		TestCertificates revoked = new TestCertificates("Revoked", ca, null);
		X509V2CRLGenerator generator = new X509V2CRLGenerator();
		generator.setIssuerDN(new X500Principal(ca.certificate.getSubjectX500Principal().getEncoded()));
		generator.setThisUpdate(new Date(System.currentTimeMillis() - DAY));
		generator.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
		generator.setSignatureAlgorithm("SHA256withRSA");
		// Revoked one second ago for key compromise; the CRL runs from a day ago to a day ahead,
		// and the CA's key signs it.
		generator.addCRLEntry(revoked.certificate.getSerialNumber(), new Date(System.currentTimeMillis() - 1000),
				CRLReason.keyCompromise);
		final CommonX509CRL crl = new CommonX509CRL(generator.generate(ca.keyPair.getPrivate(), "BC"));
		// Returns this CRL for every selector and profile.
		ICRLProvider provider = (selector, profile) -> Collections.singletonList(crl);
		@SuppressWarnings("unchecked")
		List<Object> providers = ValidationEnvironment.get().getCRLProviders();
		// The provider goes into the live list of the shared environment; the finally block takes
		// it out so the other tests do not see it.
		providers.add(provider);
		try {
			state = validateCertificate(revoked);
			assertTrue(state.isInvalid());
			assertTrue(messages(state).contains("revoked"), messages(state));
			// The signer is not on the CRL, so it stays valid with the extra provider present.
			assertTrue(validateCertificate(signer).isValid());
		} finally {
			providers.remove(provider);
		}
	}

	@Test
	void theOCSPAnswerOfTheResponderIsShown() throws Exception {
		IVSCertificate state = validateCertificate(signer);
		assertTrue(state.isValid(), messages(state));
		assertTrue(messages(state).contains("Online check (OCSP) is valid."), messages(state));
		TestCertificates bad = new TestCertificates("OCSP Revoked", ca, ocspUrl);
		// Marked revoked on the responder one second ago; bad carries the OCSP URL, so the
		// responder's answer decides its state.
		responder.revoke(bad.certificate.getSerialNumber(), new Date(System.currentTimeMillis() - 1000));
		state = validateCertificate(bad);
		assertTrue(state.isInvalid());
		assertTrue(messages(state).contains("Online check (OCSP) is invalid."), messages(state));
	}

	@Test
	void theReportListsTheStatesOfTheSignatures() throws Exception {
		IDocument document = DocumentTools.createFromLocator(new FileLocator(signedPdf("report", signer).getPath()),
				Args.create());
		@SuppressWarnings("unchecked")
		List<String> lines = (List<String>) ProcessorTools.process(SignatureReportModelFactory.ID,
				Args.createNamed("document", document));
		// The report model is a list of lines, joined here so that the texts can be searched.
		String report = String.join("\n", lines);
		assertTrue(report.contains("Digest is valid."), report);
		assertTrue(report.contains("Signer certificate is valid."), report);
		assertTrue(report.contains("is not a qualified certificate"), report);
	}

	@Test
	void theReportOfValidationreportIsTheCurrentDocument() throws Exception {
		File pdf = signedPdf("current", signer);
		File out = new File(root, "current-report.pdf");
		assertEquals(0, window.stage.relaunch(new String[] { "-f", pdf.getPath(), "-validationreport" }));
		// A second relaunch; the PDF it saves must be the report of the document opened by the
		// first, as its title shows.
		assertEquals(0, window.stage.relaunch(new String[] { "-cd", "-s", out.getPath() }));
		try (PDDocument report = Loader.loadPDF(out)) {
			String text = new PDFTextStripper().getText(report);
			assertTrue(text.contains("Validation report of current") && text.contains("Digest is valid."), text);
		}
	}

	/**
	 * The validation on open and the report's validation start at once on a fresh environment:
	 * each finds both CRL providers (the CRL store and the download), not a list still being built.
	 */
	@Test
	void twoValidationsAtOnceBothFindTheCRLProviders() throws Exception {
		// Two threads, so both calls can wait at the barrier together; a single thread would block
		// on it.
		ExecutorService two = Executors.newFixedThreadPool(2);
		try {
			for (int i = 0; i < 20; i++) {
				// A new environment in each of 20 rounds, so both calls are the first ones on it.
				ValidationEnvironment environment = new ValidationEnvironment();
				CyclicBarrier start = new CyclicBarrier(2);
				Callable<Integer> validation = () -> {
					start.await();
					// The barrier releases both threads together, so the calls overlap; each must
					// count both providers.
					return environment.getCRLProviders().size();
				};
				for (Future<Integer> providers : two.invokeAll(List.of(validation, validation))) {
					assertEquals(2, providers.get());
				}
			}
		} finally {
			two.shutdown();
		}
	}
}
