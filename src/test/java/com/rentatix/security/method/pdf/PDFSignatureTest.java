/*
 * Tests PDF signing and validation against a temporary profile. start imports a CA as trusted,
 * starts an OCSP responder for it and imports a signer identity issued by that CA, with its key
 * password set for the session. The helpers build blank PDFs, open them as documents, build a
 * PDFDocumentSigner with a new visible field, and either call its private basicSign through
 * reflection to skip the licence check, or run it through that check and answer the watermark
 * question in the UI. validate runs the document validator and returns one signature entry of the
 * first container, which the tests inspect through its digest state. The static fields hold the
 * stage, the signer certificates and the responder, and all tests share them.
 */
package com.rentatix.security.method.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.activation.ActivationWizardTest;
import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.document.pdf.PDFViewer;
import com.rentatix.security.app.validation.signing.CertificateValidityPreprocessorFactory;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreCertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreIDCertificateImporterFactory;
import com.rentatix.security.document.signing.CommonDocumentSigner;
import com.rentatix.security.document.signing.DocumentSignerException;
import com.rentatix.security.document.signing.ui.DocumentSignerWizardFactory;
import com.rentatix.security.document.validation.DocumentValidatorFactory;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.IVSSignedDocument;
import com.rentatix.security.document.validation.SignedDocument;
import com.rentatix.security.environment.SecurityEnvironment;
import com.rentatix.security.method.pdf.signing.PDFDocumentFieldOnlySignerFactory;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;
import com.rentatix.security.method.pdf.signing.PDFDocumentSignerFactory;
import com.rentatix.security.method.pdf.signing.ui.PDFDocumentSignerWizard;
import com.rentatix.security.method.pdf.signing.ui.PDFDocumentSignerWizardFactory;
import com.rentatix.security.method.pkcs7.signing.PKCS7SigningTest;

import de.obvara.pdf.design.widget.NewFieldReference;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.signature.signing.EnumPermissions;
import de.obvara.pdf.signature.verification.VSPDFSignatureEntry;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.validation.IDocumentChange;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.stage.security.device.certstore.CertificateStoreDigestSignerFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.OCSPResponder;

/**
 * A PDF is signed with an identity of the certificate store, without a
 * licence only after the watermark question is answered yes; an empty signature field chosen in
 * the signing wizard stays in the file; a certification signature carries the permissions that the
 * wizard starts with; an expired signer is refused with its own message; PDF signatures are
 * validated on open, with the changes made after signing against the permissions of a
 * certification signature; a signed PDF signed again keeps its first signature. The CA of the signer is trusted in the store.
 */
public class PDFSignatureTest {

	/**
	 * One temporary directory for the class, holding the profile, the key files and every PDF the
	 * tests write.
	 */
	@TempDir
	static File root;

	static WindowStage window;

	/**
	 * The signer's test certificates; the raw certificate is used to verify CMS signatures
	 * directly.
	 */
	static TestCertificates signer;

	/**
	 * The signer as imported into the certificate store; signer() passes it as the signer
	 * identifier unless the caller gives another one.
	 */
	static IX509PublicKeyCertificate identity;

	/**
	 * OCSP responder for the CA, started in start; its URL goes into the signer's certificate.
	 */
	static OCSPResponder responder;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		TestCertificates ca = new TestCertificates("PDF CA");
		IArgs deviceArgs = Args.create();
		// The CA certificate is written as PEM under root and imported from there through the
		// keystore importer.
		deviceArgs.put("locator", ca.pem(new File(root, "ca.pem"), null).getPath());
		IArgs args = Args.create();
		args.put("device", KeystoreCertificateImporterFactory.ID);
		args.put("deviceArgs", deviceArgs);
		args.put("destinationNode", "Trusted");
		((CertificateNode) ((List<?>) ProcessorTools.process(CertificateImporterFactory.ID, args)).get(0))
				.setTrusted(true);
		// Saves the certificate store after its trust flag was changed.
		CertificateStoreEnvironment.get().save();
		// The responder answers with the CA's certificate and key, the same CA that issues the
		// signer.
		responder = new OCSPResponder(ca.certificate, ca.keyPair.getPrivate());
		// The third argument is the responder's URL, returned by start.
		signer = new TestCertificates("Vera Validator", ca, responder.start(0));
		deviceArgs = Args.create();
		// The signer's key and certificate go into a PKCS12 file with password "keypw", then get
		// imported as a store identity.
		deviceArgs.put("locator", signer.keyStore(new File(root, "vera.p12"), "PKCS12", "key", "keypw").getPath());
		deviceArgs.put("storePassword", "keypw");
		args = Args.create();
		args.put("device", KeystoreIDCertificateImporterFactory.ID);
		args.put("deviceArgs", deviceArgs);
		identity = (IX509PublicKeyCertificate) ((CertificateNode) ((List<?>) ProcessorTools.process(
				CertificateImporterFactory.ID, args)).get(0)).getX509Certificate();
		// Registers the key password for the identity in the session, which signing then uses for
		// the key.
		SecurityEnvironment.get().setKeyPasswordSession(identity, "keypw".toCharArray());
	}

	@AfterAll
	static void stop() throws Exception {
		responder.stop();
		window.stop();
	}

	/**
	 * Writes a one-page blank PDF with PDFBox under root and returns the file, so each test starts
	 * from a fresh file.
	 */
	static File pdf(String name) throws Exception {
		File file = new File(root, name);
		try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
			document.addPage(new PDPage());
			document.save(file);
		}
		return file;
	}

	static IDocument document(File file) throws Exception {
		return DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create());
	}

	/**
	 * A PDF signer of the document in a new visible field, with args added.
	 */
	static PDFDocumentSigner signer(IDocument document, IArgs args) throws Exception {
		// Uses the caller's digestSignerArgs if present and adds the store identity only when no
		// identifier is set, so a test can sign with another identity.
		IArgs deviceArgs = ArgTools.getArgs(args, "digestSignerArgs", Args.create());
		if (deviceArgs.get(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER) == null) {
			deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, identity);
		}
		args.put("document", document);
		args.put("digestSigner", CertificateStoreDigestSignerFactory.ID);
		args.put("digestSignerArgs", deviceArgs);
		// Adds a new field "Sig" at x 72, y 600, 200 wide and 60 high unless the caller gives a
		// field; the first test checks this x and width.
		if (args.get(PDFDocumentSigner.ARG_FIELD) == null) {
			args.put(PDFDocumentSigner.ARG_FIELD, new NewFieldReference((PDDocument) document.getImpl(), "Sig",
					new Rectangle2D.Double(72, 600, 200, 60), 0));
		}
		return (PDFDocumentSigner) ProcessorTools.createProcessor(PDFDocumentSignerFactory.ID, args);
	}

	/**
	 * Sign behind the licence check, as the signer does once it is authorized.
	 */
	static File sign(File file, IArgs args) throws Exception {
		// sign does not go through startDigestSigner, so the device is started directly before
		// basicSign.
		PDFDocumentSigner signer = signer(document(file), args);
		signer.getDigestSigner().start();
		// basicSign is not public and is reached by reflection; calling it skips the licence
		// check, so no watermark question appears and no watermark is added.
		java.lang.reflect.Method basicSign = PDFDocumentSigner.class.getDeclaredMethod("basicSign");
		basicSign.setAccessible(true);
		basicSign.invoke(signer);
		return file;
	}

	/**
	 * Validates the file as it is on disk; index chooses the signature in the order of the first
	 * container's entries, 0 being the first signature.
	 */
	public static VSPDFSignatureEntry validate(File file, int index) throws Exception {
		IArgs args = Args.create();
		args.put("document", document(file));
		IVSSignedDocument state = (IVSSignedDocument) ProcessorTools.process(DocumentValidatorFactory.ID, args);
		IVSSignatureContainer container = (IVSSignatureContainer) state.getSignatureContainerStates().get(0);
		return (VSPDFSignatureEntry) container.getSignatureEntryStates().get(index);
	}

	/**
	 * The first digest state carries the change level and the changes made after signing.
	 */
	public static IVSDigest digest(VSPDFSignatureEntry entry) {
		return entry.getSignatureState().getDigestStates()[0];
	}

	/**
	 * Run the signer through its licence check and answer the watermark question.
	 */
	static void signAnswering(File file, String answer) throws Exception {
		processAnswering(window, signer(document(file), Args.create()), answer);
	}

	/**
	 * Run processor through its licence check and answer the watermark question.
	 */
	public static void processAnswering(WindowStage window, IProcessor processor, String answer)
			throws Exception {
		// Processing runs on another thread because it waits for the licence question; an
		// exception is returned as the result instead of being thrown.
		CompletableFuture<Object> run = CompletableFuture.supplyAsync(() -> {
			try {
				return ProcessorTools.process(processor);
			} catch (Exception e) {
				return e;
			}
		});
		// The question is found by its "License" shell title; a null result means no question
		// appeared.
		Shell question = window.waitShell("License");
		assertNotNull(question, "no watermark question");
		window.onDisplay(() -> {
			// Presses the first button whose text equals the answer by sending it a Selection
			// event on the display thread.
			for (Button button : WindowStage.find(question, Button.class)) {
				if (answer.equals(button.getText())) {
					button.notifyListeners(SWT.Selection, new Event());
					break;
				}
			}
			return null;
		});
		// Waits up to 60 seconds for processing to finish after the answer.
		run.get(60, TimeUnit.SECONDS);
	}

	@Test
	void withoutLicenceNoLeavesTheFileAndYesStampsAndSigns() throws Exception {
		File file = pdf("contract.pdf");
		byte[] before = Files.readAllBytes(file.toPath());
		signAnswering(file, "No");
		// With "No", the file stays byte for byte as it was.
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));

		signAnswering(file, "Yes");
		byte[] signed = Files.readAllBytes(file.toPath());
		try (org.apache.pdfbox.pdmodel.PDDocument document = Loader.loadPDF(signed)) {
			// the watermark runs across the page
			assertTrue(new PDFTextStripper().getText(document).replaceAll("\\s", "").contains("Unlicensed-evaluationonly"));
			PDSignature signature = document.getSignatureDictionaries().get(0);
			// The CMS signature is checked over the signed byte ranges of the file, with the
			// signer's own certificate and the BC provider.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(signed)),
					signature.getContents(signed));
			SignerInformation info = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
			assertTrue(info.verify(signer.certificate, "BC"));
			org.apache.pdfbox.pdmodel.common.PDRectangle rect = document.getSignatureFields().get(0).getWidgets().get(0)
					.getRectangle();
			// The widget keeps the requested x of 72 and width of 200, within half a point.
			assertEquals(72, rect.getLowerLeftX(), 0.5);
			assertEquals(200, rect.getWidth(), 0.5);
		}

		// signed again, the question answered: the watermark is saved as an update, so the first
		// signature keeps its digest
		ProcessorTools.process(signer(document(file), Args.create()));
		// Index 0 is the first signature, whose digest still matches; index 1 is the new
		// signature, which must be valid as a whole.
		assertTrue(digest(validate(file, 0)).isValid());
		assertTrue(validate(file, 1).isValid());
	}

	@Test
	void anEmptySignatureFieldChosenInTheSigningWizardIsThereWhenTheFileIsOpenedAgain() throws Exception {
		File file = pdf("empty.pdf");
		IDocument document = document(file);
		// The document signer is the field-only signer, which places the field without a
		// signature.
		IArgs args = Args.create();
		args.put("document", document);
		args.put("documentSigner", PDFDocumentFieldOnlySignerFactory.ID);
		args.put(PDFDocumentSigner.ARG_FIELD, new NewFieldReference((PDDocument) document.getImpl(), "Sig",
				new Rectangle2D.Double(72, 500, 150, 50), 0));
		// as File > Sign... does, on the display; the field-only signer has no pages of its own
		CompletableFuture<Object> run = new CompletableFuture<Object>();
		// The wizard runs on the display asynchronously, so this thread can press Finish; its
		// result or exception completes the future.
		ActivationWizardTest.display(window).asyncExec(() -> {
			try {
				run.complete(WizardTools.processWizardFactoryId(DocumentSignerWizardFactory.ID, args));
			} catch (Exception e) {
				run.complete(e);
			}
		});
		ActivationWizardTest.press(window, ActivationWizardTest.wizard(window, 10000), "Finish");
		run.get(60, TimeUnit.SECONDS);
		// Opened again from the file, so the field is checked as it was saved: exactly one field,
		// unsigned and visible.
		List<PDAFSignatureField> fields = ((PDDocument) document(file).getImpl()).getAcroForm().getSignatureFields();
		assertEquals(1, fields.size());
		assertFalse(fields.get(0).isSigned());
		assertTrue(fields.get(0).getWidget().isVisible());
	}

	@Test
	void openingASignedPDFValidatesItAndItsFieldShowsTheState() throws Exception {
		File file = sign(pdf("opened.pdf"), Args.create());
		// Restarting with -f opens the file and -v asks for validation; an exit value of 0 is
		// expected.
		assertEquals(0, window.stage.relaunch(new String[] { "-f", file.getPath(), "-v" }));
		IVSSignedDocument state = null;
		// Polls up to 100 times, 100 ms apart (about 10 seconds), until a viewer of this file has
		// a defined validation state.
		for (int i = 0; i < 100 && (state == null || state.isUndefined()); i++) {
			Thread.sleep(100);
			// Looks only in the first application window, matching the viewer by the full name of
			// its document's locator.
			for (IViewPart part : Application.get().getApplicationWindowFactory().getApplicationWindows()[0]
					.getViewParts()) {
				if (part instanceof PDFViewer
						&& file.getPath().equals(((PDFViewer) part).getDocument().getLocator().getFullName())) {
					ISignedDocument signed = SignedDocument.lookupSignedDocument(((PDFViewer) part).getDocument());
					state = signed == null ? null : signed.getState();
				}
			}
		}
		assertNotNull(state);
		assertTrue(state.isValid(), String.valueOf(state.getState()));
		VSPDFSignatureEntry entry = (VSPDFSignatureEntry) ((IVSSignatureContainer) state.getSignatureContainerStates()
				.get(0)).getSignatureEntryStates().get(0);
		// Change level 0 means nothing was added to the file after signing.
		assertEquals(0, digest(entry).getChangeLevel());
		assertTrue(entry.getCertificateState().getValidationTarget().getImpl().toString().contains("Vera Validator"));
	}

	@Test
	void aSignatureWhoseRangeEndsPastTheRewrittenFileIsReportedAsChange() throws Exception {
		File signed = sign(pdf("rewritten.pdf"), Args.create());
		// written whole into a copy, as the signed document stays open as it was read
		File file = new File(root, "rewritten-whole.pdf");
		// PDFBox writes the whole file again, so it ends up shorter than the signed file, and the
		// signed byte range reaches past its end.
		try (org.apache.pdfbox.pdmodel.PDDocument document = Loader.loadPDF(signed)) {
			document.save(file);
		}
		assertTrue(file.length() < signed.length());
		VSPDFSignatureEntry entry = validate(file, 0);
		// The digest fails and the change is reported with the rewrite message.
		assertFalse(digest(entry).isValid());
		assertEquals("The document was rewritten after it was signed.", digest(entry).getSubsequentChanges().get(0)
				.getDescription().getText());
	}

	@Test
	void bytesAppendedAfterSigningAreReportedAsChange() throws Exception {
		File signed = sign(pdf("appended.pdf"), Args.create());
		// a copy, as the signed document stays open as it was read
		File file = new File(root, "appended-changed.pdf");
		Files.copy(signed.toPath(), file.toPath());
		// An appended comment line changes no signed byte, so the digest stays valid.
		Files.write(file.toPath(), "% changed by hand\n".getBytes("US-ASCII"), StandardOpenOption.APPEND);
		VSPDFSignatureEntry entry = validate(file, 0);
		assertTrue(digest(entry).isValid());
		// Change level 2 is reported for the appended bytes, and the signature entry as a whole is
		// invalid.
		assertEquals(2, digest(entry).getChangeLevel());
		assertFalse(entry.isValid());
		List<IDocumentChange> changes = digest(entry).getSubsequentChanges();
		assertEquals("Data were appended to the document after it was signed.", changes.get(0).getDescription()
				.getText());
	}

	@Test
	void aCertificationSignaturePermitsOnlyTheChangesOfItsPermissions() throws Exception {
		// For "noChanges", the approval signature added later must raise change level 2 and make
		// the certification invalid; for "formFill", it gives level 1 and the certification stays
		// valid.
		for (String permissions : new String[] { "noChanges", "formFill" }) {
			IArgs args = Args.create();
			args.put(PDFDocumentSigner.ARG_CERTIFICATIONSIGNATURE, true);
			args.put(PDFDocumentSigner.ARG_PERMISSIONS, permissions);
			File file = sign(pdf(permissions + ".pdf"), args);
			// The document is opened before the field reference is built, because the reference
			// needs the same PDF object that the signer then uses.
			IDocument second = document(file);
			IArgs secondArgs = Args.create();
			secondArgs.put(PDFDocumentSigner.ARG_FIELD, new NewFieldReference((PDDocument) second.getImpl(), "Sig",
					new Rectangle2D.Double(300, 600, 200, 60), 0));
			PDFDocumentSigner approval = signer(second, secondArgs);
			approval.getDigestSigner().start();
			java.lang.reflect.Method basicSign = PDFDocumentSigner.class.getDeclaredMethod("basicSign");
			basicSign.setAccessible(true);
			basicSign.invoke(approval);
			VSPDFSignatureEntry certification = validate(file, 0);
			assertTrue(certification.isCertificationSignature());
			// Explicit permissions were given, so the certification does not carry the default
			// permission.
			assertFalse(certification.isDefaultPermission());
			if ("noChanges".equals(permissions)) {
				assertEquals(2, digest(certification).getChangeLevel());
				assertTrue(certification.isInvalid());
			} else {
				assertEquals(1, digest(certification).getChangeLevel());
				assertTrue(certification.isValid(), String.valueOf(certification.getMessages()));
			}
			// Index 1 is the approval signature, which must be valid whatever the certification
			// allows.
			assertTrue(validate(file, 1).isValid());
		}
	}

	@Test
	void theCertificationPageStartsWithTheDefaultPermissionsThatTheSignatureCarries() throws Exception {
		File file = pdf("certified.pdf");
		IArgs args = Args.create();
		args.put("document", document(file));
		args.put(PDFDocumentSignerWizard.ARG_EXTENDEDFEATURES, true);
		// the args of the signer wizard, which its certification page preselects
		IArgs wizardArgs = window.onDisplay(() -> WizardTools.createWizard(PDFDocumentSignerWizardFactory.ID, args).getArgs());
		// With extended features on, the wizard's args start with form-fill permissions.
		assertEquals(EnumPermissions.FORM_FILL, PDFDocumentSigner.getPermissions(wizardArgs));
		wizardArgs.put(PDFDocumentSigner.ARG_CERTIFICATIONSIGNATURE, true);
		sign(file, wizardArgs);
		try (org.apache.pdfbox.pdmodel.PDDocument document = Loader.loadPDF(file)) {
			COSDictionary docMDP = document.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS)
					.getCOSDictionary(COSName.DOCMDP);
			// The DocMDP entry in the catalog's Perms dictionary points to the certification
			// signature's reference, whose transform method must be DocMDP.
			COSDictionary reference = (COSDictionary) docMDP.getCOSArray(COSName.getPDFName("Reference")).getObject(0);
			assertEquals("DocMDP", reference.getNameAsString("TransformMethod"));
			// P 2 is the DocMDP level that allows filling in forms and signing, matching the
			// FORM_FILL preselected above.
			assertEquals(2, reference.getCOSDictionary(COSName.getPDFName("TransformParams")).getInt(COSName.P));
		}
	}

	@Test
	void theExtendedFeaturesStayOnWhenASigningSavesTheWizardArgs() throws Exception {
		IWizardFactory factory = WizardTools.lookupWizardFactory(PDFDocumentSignerWizardFactory.ID);
		// The factory keeps wizard args under the "args" preferences node; extended features are
		// switched on there first.
		IPreferences prefs = ((IPreferencesSupport) factory).getPreferences().node("args");
		prefs.put(PDFDocumentSignerWizard.ARG_EXTENDEDFEATURES, true);
		IArgs args = Args.create();
		args.put("document", document(pdf("again.pdf")));
		// a finished signing saves the args of its wizard; the next wizard still shows the pages
		factory.saveArgs(window.onDisplay(() -> WizardTools.createWizard(PDFDocumentSignerWizardFactory.ID, args).getArgs()));
		IArgs next = window.onDisplay(() -> WizardTools.createWizard(PDFDocumentSignerWizardFactory.ID, args).getArgs());
		// The preference is reset only after next was created, so the check below reads the value
		// saved by saveArgs and the other tests see extended features off.
		prefs.put(PDFDocumentSignerWizard.ARG_EXTENDEDFEATURES, false);
		assertTrue(ArgTools.getBool(next, PDFDocumentSignerWizard.ARG_EXTENDEDFEATURES, false));
	}

	@Test
	void anExpiredSignerIsRefusedByTheValidityCheckWithItsOwnMessage() throws Exception {
		// One day in milliseconds.
		long day = 86400000L;
		IArgs deviceArgs = PKCS7SigningTest.checked(CertificateValidityPreprocessorFactory.class.getName());
		// Valid from 30 days ago until one day ago, so the certificate has already expired when
		// the signer starts.
		deviceArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, new TestCertificates("Old PDF Signer",
				new Date(System.currentTimeMillis() - 30 * day), new Date(System.currentTimeMillis() - day))
				.importIdentity(new File(root, "old.p12")));
		IArgs args = Args.create();
		args.put("digestSignerArgs", deviceArgs);
		// behind the licence check, the signer starts its device, which runs the check
		java.lang.reflect.Method start = CommonDocumentSigner.class.getDeclaredMethod("startDigestSigner");
		start.setAccessible(true);
		Throwable refusal = assertThrows(InvocationTargetException.class,
				() -> start.invoke(signer(document(pdf("expired.pdf")), args))).getCause();
		// The refusal must be a DocumentSignerException whose message starts with the expiry text.
		assertTrue(refusal instanceof DocumentSignerException);
		assertTrue(refusal.getMessage().startsWith("The signer certificate expired on"), refusal.getMessage());
	}
}
