/*
 * Signs a freshly saved one-page PDF into a new visible signature field and checks the text that
 * the field's appearance shows. A certificate and key are written to a PKCS#12 file and imported
 * through the keystore importer. That gives the signer identity and its session key password. The
 * certificate-store device then signs with the extended decorator and an icon image. The signed
 * file is reloaded, and the widget's normal appearance stream is drawn onto a page of its own so
 * that PDFBox's text extraction can read it.
 */
package com.rentatix.security.method.pdf.signing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreIDCertificateImporterFactory;
import com.rentatix.security.environment.SecurityEnvironment;
import com.rentatix.security.method.pdf.signing.decorator.ExtendedDecorator;
import com.rentatix.security.method.pdf.signing.decorator.ExtendedDecoratorFactory;

import de.obvara.pdf.design.widget.NewFieldReference;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.stage.security.device.certstore.CertificateStoreDigestSignerFactory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A PDF signed with the extended appearance shows the text of the decorator, with the
 * signer's name and the date, beside its image in the new visible signature field.
 */
class ExtendedAppearanceTest {

	/**
	 * JUnit fills this static field once for the whole class, so the keystore, PDF, icon and
	 * profile all share one temporary directory.
	 */
	@TempDir
	static File root;

	static WindowStage window;

	@BeforeAll
	static void start() throws Exception {
		// The stage gets its profile folder inside the temporary directory and is stopped again in
		// stop.
		window = new WindowStage(new File(root, "profile"));
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	@Test
	void signedFieldShowsTextSignerAndDate() throws Exception {
		// The subject name given here is the one the decorator text is expected to show at the end
		// of the test.
		TestCertificates erika = new TestCertificates("Erika Extended");
		IArgs deviceArgs = Args.create();
		// The keystore is written as PKCS12 with alias "key" and password "pw", and its path
		// becomes the importer device's locator.
		deviceArgs.put("locator", erika.keyStore(new File(root, "erika.p12"), "PKCS12", "key", "pw").getPath());
		deviceArgs.put("storePassword", "pw");
		IArgs importArgs = Args.create();
		importArgs.put("device", KeystoreIDCertificateImporterFactory.ID);
		importArgs.put("deviceArgs", deviceArgs);
		// The importer returns a list of certificate nodes, and the first node's certificate is
		// taken as the identity that signs.
		IX509PublicKeyCertificate identity = (IX509PublicKeyCertificate) ((CertificateNode) ((List<?>) ProcessorTools
				.process(CertificateImporterFactory.ID, importArgs)).get(0)).getX509Certificate();
		// The key password "pw" is registered for this identity in the session, the same password
		// the keystore was written with.
		SecurityEnvironment.get().setKeyPasswordSession(identity, "pw".toCharArray());

		File pdf = new File(root, "form.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			// The blank PDF is saved first because the program's document is then opened from the
			// file's locator, not from this in-memory object.
			document.save(pdf);
		}
		IDocument document = DocumentTools.createFromLocator(new FileLocator(pdf.getPath()), Args.create());
		IArgs signerArgs = Args.create();
		signerArgs.put(CertificateStoreDigestSignerFactory.ARG_SIGNERIDENTIFIER, identity);
		IArgs args = Args.create();
		args.put("document", document);
		args.put("digestSigner", CertificateStoreDigestSignerFactory.ID);
		args.put("digestSignerArgs", signerArgs);
		// The field named "Sig" is created during signing, and its rectangle is 300 wide and 80
		// high.
		args.put(PDFDocumentSigner.ARG_FIELD, new NewFieldReference((de.obvara.pdf.pd.PDDocument) document.getImpl(),
				"Sig", new Rectangle2D.Float(100, 500, 300, 80), 0));
		args.put("decorator", ExtendedDecoratorFactory.ID);
		File icon = new File(root, "seal.png");
		// A new TYPE_INT_RGB image is all black, so the icon is a plain 40 by 40 PNG; only its
		// presence in the decorator matters here.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", icon);
		IArgs decoratorArgs = Args.create();
		decoratorArgs.put(ExtendedDecorator.ARG_ICON, icon.getPath());
		args.put("decoratorArgs", decoratorArgs);
		PDFDocumentSigner signer = (PDFDocumentSigner) ProcessorTools.createProcessor(PDFDocumentSignerFactory.ID, args);
		// The digest signer is started before basicSign, as every signing in these tests does.
		signer.getDigestSigner().start();
		signer.basicSign();

		// The signature was written back into form.pdf itself, so the same file is reloaded to
		// inspect the result.
		try (PDDocument signed = Loader.loadPDF(pdf); PDDocument shown = new PDDocument()) {
			PDSignatureField field = (PDSignatureField) signed.getDocumentCatalog().getAcroForm().getFields().get(0);
			PDAppearanceStream appearance = field.getWidgets().get(0).getNormalAppearanceStream();
			// The page is exactly the field's 300 by 80 size, so the drawn appearance form fills
			// it.
			PDPage page = new PDPage(new PDRectangle(300, 80));
			shown.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(shown, page)) {
				// Drawing the appearance as a form places its text in the page content, where
				// PDFTextStripper can extract it.
				cs.drawForm(appearance);
			}
			String text = new PDFTextStripper().getText(shown);
			assertTrue(text.contains("Digitally signed by Erika Extended"), text);
			// With a four-digit year, substring(2) keeps the last two digits, so the check holds
			// whether the date shows two or four digits of the current year.
			assertTrue(text.contains("Date: ") && text.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2)), text);
		}
	}
}
