/*
 * Signs a one-page PDF as CMS signed data with a test certificate twice: once enveloping the
 * content in a .p7m, and once detached in a .p7s beside the PDF. Each file is viewed through
 * relaunch. view polls the first window's view parts for a new trailing PDFViewer. For the
 * enveloped signature the shown document must be named signed.pdf, and for the detached one it
 * must be the original content file. One window stage, started before all tests and stopped after
 * all, serves both views.
 */
package com.rentatix.document.pkcs7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.document.pdf.PDFViewer;
import com.rentatix.security.certstore.TestCertificates;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Collections;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * For PKCS#7, "-f signed.p7m -v" shows the document the enveloping signature holds, and
 * "-f content.pdf.p7s -v" the document beside its detached signature. Runs under Xvfb.
 */
class PKCS7DocumentTest {

	@TempDir
	static File root;

	static WindowStage stage;

	@BeforeAll
	static void start() throws Exception {
		stage = new WindowStage(root);
	}

	@AfterAll
	static void stop() throws Exception {
		stage.stop();
	}

	/**
	 * enveloping decides whether the content bytes are embedded in the signed data or left out, so
	 * that the signature stands beside the file. The signer certificate goes in through a
	 * collection CertStore. "BC" asks for the Bouncy Castle provider, which must be registered by
	 * then.
	 */
	static void writeSignature(File content, File signature, boolean enveloping) throws Exception {
		TestCertificates signer = new TestCertificates("PKCS7 Signer");
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSigner(signer.keyPair.getPrivate(), signer.certificate, CMSSignedDataGenerator.DIGEST_SHA256);
		generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Collections.singletonList(signer.certificate)), "BC"));
		byte[] data = Files.readAllBytes(content.toPath());
		Files.write(signature.toPath(),
				generator.generate(new CMSProcessableByteArray(data), enveloping, "BC").getEncoded());
	}

	static PDFViewer view(File file) throws Exception {
		// The part count before relaunch lets the poll tell the viewer opened by this call from
		// the one left by the previous view on the shared stage.
		int before = Application.get().getApplicationWindowFactory().getApplicationWindows()[0].getViewParts().length;
		assertEquals(0, stage.stage.relaunch(new String[] { "-f", file.getPath(), "-v" }));
		for (int i = 0; i < 100; i++) {
			IViewPart[] parts = Application.get().getApplicationWindowFactory().getApplicationWindows()[0]
					.getViewParts();
			// The new viewer is expected as the last part; after 100 tries, 100 ms apart, null is
			// returned.
			if (parts.length > before && parts[parts.length - 1] instanceof PDFViewer) {
				return (PDFViewer) parts[parts.length - 1];
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void signaturesShowTheirContentDocument() throws Exception {
		File content = new File(root, "content.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(content);
		}
		File p7m = new File(root, "signed.p7m");
		writeSignature(content, p7m, true);
		PDFViewer enveloped = view(p7m);
		assertTrue(enveloped != null);
		// The document shown is the embedded content, whose typed name is signed.pdf rather than
		// the name of the .p7m file.
		assertEquals("signed.pdf", enveloped.getDocument().getLocator().getTypedName());

		File p7s = new File(root, "content.pdf.p7s");
		writeSignature(content, p7s, false);
		PDFViewer detached = view(p7s);
		assertTrue(detached != null);
		// With a detached signature the viewer shows the content file itself, whose path is the
		// signature's path without .p7s.
		assertEquals(content.getPath(), detached.getDocument().getLocator().getFullName());
	}
}
