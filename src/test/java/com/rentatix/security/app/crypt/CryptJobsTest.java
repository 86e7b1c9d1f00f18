/*
 * Tests document encryption and decryption through processor factories that are looked up by id
 * and given their settings in Args maps. PKCS#7 envelopes for certificate-store recipients are
 * checked twice: once with Bouncy Castle directly and once through the program's decryptor. PDF
 * password encryption and its removal are checked by reopening the files with PDFBox. Refusals are
 * read from the cause of a FunctorInvocationException. The encryptor and decryptor wizards run on
 * the display thread of one WindowStage, which all tests share with the two identities imported
 * once in start(). A test that sets a wrong key password for bob's identity sets the right one
 * back, because later tests decrypt with it.
 */
package com.rentatix.security.app.crypt;

import static com.rentatix.application.activation.ActivationWizardTest.button;
import static com.rentatix.application.activation.ActivationWizardTest.display;
import static com.rentatix.application.activation.ActivationWizardTest.page;
import static com.rentatix.application.activation.ActivationWizardTest.press;
import static com.rentatix.application.activation.ActivationWizardTest.wizard;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.document.pkcs7.PKCS7EnvelopeDocument;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.document.decryption.ui.DocumentDecryptorWizardFactory;
import com.rentatix.security.document.encryption.DocumentEncryptorFactory;
import com.rentatix.security.document.encryption.ui.DocumentEncryptorWizardFactory;
import com.rentatix.security.environment.SecurityEnvironment;
import com.rentatix.security.method.pdf.decryption.PDFEncryptionRemoverFactory;
import com.rentatix.security.method.pdf.encryption.PDFDocumentEncryptorFactory;
import com.rentatix.security.method.pkcs7.decryption.PKCS7DocumentDecryptorFactory;
import com.rentatix.security.method.pkcs7.encryption.PKCS7DocumentEncryptorFactory;

import de.obvara.pdf.crypt.StandardSecurityHandler;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.security.app.crypt.IDecryptedData;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.stage.security.device.certstore.CertificateStoreDecryptorFactory;
import de.obvara.stage.security.device.certstore.CertificateStoreEncryptorFactory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A document encrypted as PKCS#7 enveloped data for two certificates of the
 * store, which each recipient's key opens and the program decrypts with an identity of the store;
 * a PDF encrypted with passwords and permissions; the password encryption of a PDF removed. The
 * rules: no recipient, a wrong key password, no key of a recipient held.
 */
class CryptJobsTest {

	@TempDir
	static File root;

	/**
	 * Started in start() and stopped in stop(), so every test uses the same profile, store and
	 * display thread.
	 */
	static WindowStage window;

	/**
	 * Holds bob's certificate and key pair, which the envelope test uses to open the recipient
	 * info without going through the program.
	 */
	static TestCertificates bob;

	static TestCertificates carol;

	/**
	 * The identity imported into the store from bob.p12; the tests use it as a recipient and set
	 * its key password in the session.
	 */
	static IX509PublicKeyCertificate bobIdentity;

	static IX509PublicKeyCertificate carolIdentity;

	@BeforeAll
	static void start() throws Exception {
		// The profile lies in the static temp dir, so the identities imported below exist only for
		// this run.
		window = new WindowStage(new File(root, "profile"));
		bob = new TestCertificates("Bob Recipient");
		carol = new TestCertificates("Carol Recipient");
		// Importing both identities is what gives the store's decryptor keys to find; a recipient
		// not imported, such as dave, has none.
		bobIdentity = bob.importIdentity(new File(root, "bob.p12"));
		carolIdentity = carol.importIdentity(new File(root, "carol.p12"));
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	static IDocument document(File file) throws Exception {
		// The document type is taken from the file itself; the empty Args add no options.
		return DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create());
	}

	static File pdf(String name) throws Exception {
		File file = new File(root, name);
		// The PDFBox class is fully qualified because the simple name PDDocument already refers to
		// the imported de.obvara class.
		try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
			document.addPage(new PDPage());
			// The file goes into root under the given name, so a second call with the same name
			// overwrites it.
			document.save(file);
		}
		return file;
	}

	/** The document encrypted by the PKCS#7 encryptor for the recipients; returns the .p7m. */
	static File encrypt(File file, IX509PublicKeyCertificate... recipients) throws Exception {
		// The recipients travel one level down, inside the args of the certificate-store CEK
		// encryptor; with no varargs the list is empty, which the no-recipient test relies on.
		IArgs deviceArgs = Args.create();
		deviceArgs.put("recipients", Arrays.asList(recipients));
		IArgs args = Args.create();
		args.put("document", document(file));
		args.put("cekEncryptor", CertificateStoreEncryptorFactory.ID);
		args.put("cekEncryptorArgs", deviceArgs);
		ProcessorTools.process(PKCS7DocumentEncryptorFactory.ID, args);
		// Only the expected path is built, the input's path with .p7m appended; nothing here
		// checks that the file was written.
		return new File(file.getPath() + ".p7m");
	}

	/** The PDF name copied into the folder dir, encrypted for the recipient and removed; the .p7m. */
	static File envelope(String dir, String name, IX509PublicKeyCertificate recipient) throws Exception {
		// The copy goes into its own folder so that the decrypted file lands there beside the
		// .p7m. The original in root stays available to compare bytes against.
		File pdf = new File(root, dir + "/" + name);
		pdf.getParentFile().mkdirs();
		// Files.copy fails if the target exists, so each dir and name pair can be used only once
		// per run.
		Files.copy(pdf(name).toPath(), pdf.toPath());
		File p7m = encrypt(pdf, recipient);
		// Deleting the copy makes sure that the file found after decryption was written by the
		// decryptor.
		pdf.delete();
		return p7m;
	}

	/** The .p7m decrypted by the program with the identities of the store. */
	static IDecryptedData decrypt(File p7m, boolean transientResult) throws Exception {
		IArgs args = Args.create();
		args.put("document", document(p7m));
		args.put("cekDecryptor", CertificateStoreDecryptorFactory.ID);
		// With false the result is saved beside the .p7m, as the file test asserts; with true only
		// a located result of type pdf is checked.
		args.put("createTransient", transientResult);
		return (IDecryptedData) ProcessorTools.process(PKCS7DocumentDecryptorFactory.ID, args);
	}

	static String refusal(Executable executable) {
		// Returns the message of the wrapped cause, which is where the processors put the
		// user-facing refusal; an exception without a cause would fail here instead.
		return assertThrows(FunctorInvocationException.class, executable::run).getCause().getMessage();
	}

	/**
	 * A local functional interface so that lambdas may throw checked exceptions; its run is passed
	 * to assertThrows as a method reference.
	 */
	interface Executable {
		void run() throws Exception;
	}

	@Test
	void encryptorsAreOfferedByDocumentType() throws Exception {
		IDocument pdf = document(pdf("types.pdf"));
		// The ids are kept as an ordered list because its first entry is compared at the end of
		// the test.
		List<String> ids = Arrays.stream(CryptEnvironment.get().getDocumentEncryptorFactories(pdf.getType()))
				.map(IProcessorFactory::getId).toList();
		// Compared as sets because the order of the offered factories is not fixed.
		assertEquals(Set.of(PKCS7DocumentEncryptorFactory.ID, PDFDocumentEncryptorFactory.ID), Set.copyOf(ids));
		File p7m = encrypt(pdf("other.pdf"), bobIdentity);
		IDocument envelope = document(p7m);
		assertTrue(envelope instanceof PKCS7EnvelopeDocument);
		// Only one encryptor is offered for a document that is already an envelope.
		assertEquals(1, CryptEnvironment.get().getDocumentEncryptorFactories(envelope.getType()).length);
		IArgs args = Args.create();
		args.put("document", pdf);
		args.put("cekEncryptor", CertificateStoreEncryptorFactory.ID);
		// the document's "Encryptor" creates the encryptor of the method offered first
		assertEquals(ids.get(0), ProcessorTools.createProcessor(DocumentEncryptorFactory.ID, args).getProcessorFactory()
				.getId());
	}

	@Test
	void envelopeOpensWithEitherRecipientsKey() throws Exception {
		File pdf = pdf("secret.pdf");
		File p7m = encrypt(pdf, bobIdentity, carolIdentity);
		byte[] content = Files.readAllBytes(pdf.toPath());
		// Parsed with Bouncy Castle and independently of the program's decryptor; each recipient
		// info is found by the issuer and serial of its certificate.
		RecipientInformationStore recipients = new CMSEnvelopedData(Files.readAllBytes(p7m.toPath()))
				.getRecipientInfos();
		assertEquals(2, recipients.size());
		for (TestCertificates one : new TestCertificates[] { bob, carol }) {
			RecipientInformation recipient = recipients.get(new JceKeyTransRecipientId(one.certificate));
			// Each private key alone must give back exactly the PDF bytes, which shows that the
			// envelope carries one key transport per recipient.
			assertArrayEquals(content, recipient.getContent(one.keyPair.getPrivate(), "BC"));
		}
	}

	@Test
	void programDecryptsToAFileOrForViewing() throws Exception {
		File p7m = envelope("decrypt", "letter.pdf", carolIdentity);
		File pdf = new File(p7m.getParentFile(), "letter.pdf");
		IDecryptedData saved = decrypt(p7m, false);
		// The saved result is the copy's path beside the .p7m, which the envelope helper had
		// deleted, so its bytes must come from decryption.
		assertEquals(pdf.getPath(), saved.getLocator().getFullName());
		assertArrayEquals(Files.readAllBytes(new File(root, "letter.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
		IDecryptedData viewed = decrypt(p7m, true);
		assertEquals("pdf", viewed.getLocator().getType());
		// Decrypting the same .p7m a second time, now for viewing, must still give content.
		assertTrue(document(p7m) != null && viewed.getLocator().getInputStream().readAllBytes().length > 0);
	}

	@Test
	void noRecipientIsRefused() throws Exception {
		assertEquals("There is no recipient to encrypt the document for.", refusal(() -> encrypt(pdf("none.pdf"))));
	}

	@Test
	void wrongKeyPasswordAndRecipientNotHeldAreRefused() throws Exception {
		TestCertificates dave = new TestCertificates("Dave Stranger");
		// Dave's certificate is wrapped directly and never imported, so the store holds no key for
		// the only recipient.
		File p7m = encrypt(pdf("stranger.pdf"), (IX509PublicKeyCertificate) de.obvara.security.certificate.CertificateTools
				.wrapJDKCert(dave.certificate));
		assertEquals("None of your keys belongs to a recipient of this document.", refusal(() -> decrypt(p7m, true)));

		File forBob = encrypt(pdf("bob.pdf"), bobIdentity);
		// The session password overrides the identity's key password; the finally block sets the
		// working one back for the other tests.
		SecurityEnvironment.get().setKeyPasswordSession(bobIdentity, "wrong".toCharArray());
		try {
			assertEquals("The key could not be opened with this password.", refusal(() -> decrypt(forBob, true)));
		} finally {
			SecurityEnvironment.get().setKeyPasswordSession(bobIdentity, "keypw".toCharArray());
		}
	}

	@Test
	void pdfIsEncryptedWithPasswordsAndPermissions() throws Exception {
		File file = pdf("protected.pdf");
		IDocument document = document(file);
		IArgs args = Args.create();
		args.put("document", document);
		args.put("revision", 4);
		args.put("ownerPassword", "owner");
		args.put("userPassword", "user");
		// -4 has every bit set except the two lowest. & ~16 then also clears the bit of value 16,
		// which the PDF standard uses for content extraction. The asserts below therefore expect
		// printing on and extraction off.
		args.put("permissions", -4 & ~16);
		ProcessorTools.process(PDFDocumentEncryptorFactory.ID, args);
		// The encryptor changes the open document; only this save writes it back to the file that
		// PDFBox reads next.
		document.invoke("save", Args.create());
		// Loading without a password fails because the user password is not empty.
		assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(file));
		try (org.apache.pdfbox.pdmodel.PDDocument opened = Loader.loadPDF(file, "user")) {
			assertTrue(opened.isEncrypted());
			assertEquals(4, opened.getEncryption().getRevision());
			AccessPermission permission = opened.getCurrentAccessPermission();
			// Opened with the user password, so owner permission is absent and only the granted
			// bits apply.
			assertTrue(permission.canPrint() && !permission.canExtractContent() && !permission.isOwnerPermission());
		}
	}

	@Test
	void pdfEncryptionIsRemovedWithTheOwnerPassword() throws Exception {
		File file = pdf("restricted.pdf");
		try (org.apache.pdfbox.pdmodel.PDDocument pdfbox = Loader.loadPDF(file)) {
			// An empty user password lets the file be opened without one, which document(file)
			// needs; permission 0 grants nothing.
			pdfbox.protect(new StandardProtectionPolicy("owner", "", new AccessPermission(0)));
			pdfbox.save(file);
		}
		IDocument document = document(file);
		// The handler is reached through the document object that the remover is given next, so
		// the owner authentication is done on that same handler.
		StandardSecurityHandler handler = (StandardSecurityHandler) ((PDDocument) document.getImpl()).cosGetDoc()
				.stGetDoc().getReadSecurityHandler().getSecurityHandler();
		assertFalse(handler.authenticateOwner("wrong".getBytes()));
		assertTrue(handler.authenticateOwner("owner".getBytes()));
		IArgs args = Args.create();
		args.put("document", document);
		// The remover gets only the document, with no password argument.
		ProcessorTools.process(PDFEncryptionRemoverFactory.ID, args);
		document.invoke("save", Args.create());
		try (org.apache.pdfbox.pdmodel.PDDocument opened = Loader.loadPDF(file)) {
			assertFalse(opened.isEncrypted());
		}
	}

	/**
	 * The wizard of the factory on the document, as File > Encrypt... and -decrypt run it on the
	 * window's thread; once it is closed, outcome holds its result or failure.
	 */
	static WizardDialog runWizard(String factory, File file, AtomicReference<Object> outcome) throws Exception {
		IArgs args = Args.create();
		args.put("document", document(file));
		// FALSE makes the decryptor save its result to a file, which the retry test reads back.
		args.put("createTransient", Boolean.FALSE);
		// The wizard runs asynchronously on the display thread, so this thread stays free to fetch
		// and drive the dialog.
		display(window).asyncExec(() -> {
			try {
				outcome.set(WizardTools.processWizardFactoryId(factory, args));
			} catch (Exception e) {
				// Failures are stored in place of a result so that the test thread can assert on
				// them; nothing is thrown on the display thread.
				outcome.set(e);
			}
		});
		return wizard(window, 10000);
	}

	static Object outcome(AtomicReference<Object> outcome) throws InterruptedException {
		// Polls at most 200 times at 100 ms, 20 s in all, and returns null if the wizard never
		// ended.
		for (int i = 0; i < 200 && outcome.get() == null; i++) {
			Thread.sleep(100);
		}
		return outcome.get();
	}

	@Test
	void preselectedMethodLeadsToItsPages() throws Exception {
		AtomicReference<Object> outcome = new AtomicReference<Object>();
		WizardDialog dialog = runWizard(DocumentEncryptorWizardFactory.ID, pdf("preselected.pdf"), outcome);
		page(window, dialog, "Encryption method");
		// the preselected method (PKCS#7 or PDF password: the list's order is not fixed) gives Next to
		// its pages, as a click on it does
		assertTrue(window.onDisplay(() -> button(dialog, "Next >").isEnabled()));
		press(window, dialog, "Next >");
		String shown = "Encryption method";
		// Polls up to 100 times at 100 ms until the first page's title is gone; a timeout leaves
		// the old title, which the assert then rejects.
		for (int i = 0; i < 100 && "Encryption method".equals(shown); i++) {
			Thread.sleep(100);
			shown = window.onDisplay(() -> dialog.getCurrentPage().getTitle());
		}
		assertNotEquals("Encryption method", shown);
		press(window, dialog, "Cancel");
		// Cancelling ends the wizard with a WizardCancelled as its outcome, not with a result.
		assertTrue(outcome(outcome) instanceof WizardCancelled);
	}

	@Test
	void decryptionRetriedWithTheRightPasswordSucceeds() throws Exception {
		File p7m = envelope("retry", "retry.pdf", bobIdentity);
		File pdf = new File(p7m.getParentFile(), "retry.pdf");
		// The wrong password is set before the wizard starts, so the first Finish must fail.
		SecurityEnvironment.get().setKeyPasswordSession(bobIdentity, "wrong".toCharArray());
		AtomicReference<Object> outcome = new AtomicReference<Object>();
		WizardDialog dialog = runWizard(DocumentDecryptorWizardFactory.ID, p7m, outcome);
		press(window, dialog, "Finish");
		String shown = "";
		for (int i = 0; i < 100 && !shown.contains("could not be opened"); i++) {
			Thread.sleep(100);
			// The failure message is read from the first Text field of the page still shown, which
			// shows that the wizard stayed open after the failed Finish.
			shown = window.onDisplay(() -> WindowStage.find((Composite) dialog.getCurrentPage().getControl(), Text.class)
					.get(0).getText().strip());
		}
		assertEquals("The key could not be opened with this password.", shown);
		SecurityEnvironment.get().setKeyPasswordSession(bobIdentity, "keypw".toCharArray());
		// A second Finish on the same page, now with the right session password, has to succeed.
		press(window, dialog, "Finish");
		// On failure the assert message shows the stored exception or result.
		assertTrue(outcome(outcome) instanceof IDecryptedData, String.valueOf(outcome.get()));
		assertArrayEquals(Files.readAllBytes(new File(root, "retry.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
	}
}
