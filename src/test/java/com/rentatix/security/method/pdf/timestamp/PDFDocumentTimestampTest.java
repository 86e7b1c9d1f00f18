/*
 * Checks the PDF document timestamp's licence path and its two answers to the watermark question.
 * A local RFC 3161 authority, backed by a test CA, is started and registered as the timestamp
 * service "local". The creator is run twice on the same saved PDF. The answer "No" must leave the
 * file's bytes unchanged. The answer "Yes" must add a signature dictionary of type DocTimeStamp
 * whose token verifies against the authority and whose imprint is the SHA-256 of the signed byte
 * ranges.
 */
package com.rentatix.security.method.pdf.timestamp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.timestamp.http.HTTPTimestampService;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.method.pdf.PDFSignatureTest;

import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.TimestampAuthority;

/**
 * Without a licence the PDF document timestamp asks the watermark question; no
 * leaves the file as it is, yes stamps the document, saves it and puts a document timestamp of
 * the local authority into it. Runs under Xvfb.
 */
class PDFDocumentTimestampTest {

	@TempDir
	static File root;

	static WindowStage window;

	/**
	 * The authority is shared by the class and stays running until stop, because the service
	 * registered in start points at its URL.
	 */
	static TimestampAuthority authority;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		TestCertificates ca = new TestCertificates("TSA CA");
		// The authority's certificate is the CA's own certificate, and its tokens are signed with
		// the CA's private key.
		authority = new TimestampAuthority(ca.certificate, ca.keyPair.getPrivate());
		HTTPTimestampService service = new HTTPTimestampService();
		service.setId("local");
		// The service is pointed at whatever URL start(0) returns for the running authority.
		service.setUrl(authority.start(0));
		// The service is registered under "local", which is the name timestampAnswering passes as
		// timestampServiceName.
		TimestampServiceRegistry.get().registerService(service);
	}

	@AfterAll
	static void stop() throws Exception {
		// The authority is stopped first, and the stage after it.
		authority.stop();
		window.stop();
	}

	/**
	 * Run the PDF document timestamp of file through its licence check and answer the watermark
	 * question.
	 */
	static void timestampAnswering(File file, String answer) throws Exception {
		IArgs args = Args.create();
		args.put("document", DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create()));
		args.put("timestampServiceName", "local");
		// SHA256 is asked for here, which is why the imprint check below hashes the signed content
		// with SHA-256.
		args.put("digester", "SHA256");
		IProcessor creator = ProcessorTools.createProcessor(PDFDocumentTimestampCreatorFactory.ID, args);
		// PDFSignatureTest.processAnswering runs the creator and gives the answer, with the stage
		// passed in alongside.
		PDFSignatureTest.processAnswering(window, creator, answer);
	}

	@Test
	void noLeavesTheFileAndYesPutsADocumentTimestampOfTheAuthorityIn() throws Exception {
		File file = new File(root, "report.pdf");
		try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
			document.addPage(new PDPage());
			document.save(file);
		}
		// The bytes are captured before the "No" run so the file can be compared byte for byte
		// afterwards.
		byte[] before = Files.readAllBytes(file.toPath());
		timestampAnswering(file, "No");
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));

		// The same file is stamped in place; the "Yes" run changes report.pdf itself.
		timestampAnswering(file, "Yes");
		byte[] stamped = Files.readAllBytes(file.toPath());
		try (org.apache.pdfbox.pdmodel.PDDocument document = Loader.loadPDF(stamped)) {
			PDSignature signature = document.getSignatureDictionaries().get(0);
			// A document timestamp is told apart from an ordinary signature by its Type entry, and
			// its SubFilter marks the contents as an RFC 3161 token.
			assertEquals("DocTimeStamp", signature.getCOSObject().getNameAsString("Type"));
			assertEquals("ETSI.RFC3161", signature.getSubFilter());
			// getContents and getSignedContent both read from the stamped bytes. The first gives
			// the token, and the second gives the byte ranges it covers.
			TimeStampToken token = new TimeStampToken(new CMSSignedData(signature.getContents(stamped)));
			// validate throws if the token was not signed by the authority's certificate, so this
			// line is itself an assertion.
			token.validate(authority.getCertificate(), "BC");
			assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signature.getSignedContent(stamped)),
					token.getTimeStampInfo().getMessageImprintDigest());
		}
		// the program's PDF validation checks the token's imprint against the signed ranges
		assertTrue(PDFSignatureTest.digest(PDFSignatureTest.validate(file, 0)).isValid());
	}
}
