/*
 * Runs four independent checks against one window stage, whose profile sits under the temporary
 * root; it is started once before all tests and stopped after all. The checks cover the Windows
 * certificate store integration with no stores present and the digest processor's result against
 * SHA-256 of the same bytes. They also cover the mail attachments of a PDF with a detached
 * signature beside it, and the state icon size surviving a store and restore of the signature
 * preferences.
 */
package com.rentatix.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.signing.SignatureEnvironment;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.certstore.windows.WindowsCertificateStoreEnvironment;
import com.rentatix.security.digester.DigesterFactory;

import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.device.windows.certificate.WindowsCertificateProvider;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Windows certificate store integration runs without Windows stores; the
 * digest processor, the mail-attachment member of documents and the signature state icon size.
 * Runs under Xvfb.
 */
class SmallSecurityJobsTest {

	@TempDir
	static File root;

	static WindowStage window;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
	}

	@AfterAll
	static void stop() throws Exception {
		window.stop();
	}

	@Test
	void theWindowsStoreIntegrationRunsWithoutStores() throws Exception {
		// Integration is switched on but there are no stores, so after a refresh the provider must
		// yield not a single certificate, even through the unique filter.
		WindowsCertificateStoreEnvironment environment = WindowsCertificateStoreEnvironment.get();
		assertNotNull(environment);
		assertTrue(environment.isIntegrateCertificates());
		assertTrue(environment.getCertStores().isEmpty());
		CertificateStoreEnvironment.get().triggerRefresh();
		assertFalse(WindowsCertificateProvider.get().lookupCertificates(AllCertificateFilter.UNIQUE).hasNext());
	}

	@Test
	void theDigestProcessorDigestsTheFile() throws Exception {
		File file = new File(root, "data.bin");
		Files.write(file.toPath(), "some data to digest".getBytes("UTF-8"));
		IArgs args = Args.create();
		// The processor takes the file path under the locator key and returns an IDigest.
		args.put("locator", file.getPath());
		IDigest digest = (IDigest) ProcessorTools.process(DigesterFactory.class.getName(), args);
		// The expected value is SHA-256 over the same bytes, so the processor's result must be a
		// SHA-256 digest.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())),
				digest.getBytes());
	}

	@Test
	void theMailAttachmentsAreTheDetachedSignatures() throws Exception {
		File pdf = new File(root, "mail.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		TestCertificates signer = new TestCertificates("Mia Mail");
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSigner(signer.keyPair.getPrivate(), signer.certificate, CMSSignedDataGenerator.DIGEST_SHA256);
		File signature = new File(root, "mail.pdf.p7s");
		// false leaves the content out, giving a detached signature named after the PDF with .p7s
		// appended.
		Files.write(signature.toPath(), generator.generate(new CMSProcessableByteArray(Files.readAllBytes(pdf.toPath())),
				false, "BC").getEncoded());
		IDocument document = DocumentTools.createFromLocator(new FileLocator(pdf.getPath()), Args.create());
		// invoke calls the document member by name; the signature file must come back as the only
		// attachment.
		ILocator[] attachments = (ILocator[]) document.invoke("getMailAttachments", Args.create());
		assertEquals(1, attachments.length);
		assertEquals(signature.getPath(), attachments[0].getFullName());
	}

	@Test
	void theStateIconSizeIsKept() throws Exception {
		// Storing LARGE, setting SMALL in memory and then restoring shows that the value comes
		// back from the store rather than staying as last set.
		SignatureEnvironment.get().setStateIconSize(EnumIconSize.LARGE);
		SignatureEnvironment.get().preferencesStore();
		SignatureEnvironment.get().setStateIconSize(EnumIconSize.SMALL);
		SignatureEnvironment.get().preferencesRestore();
		assertEquals(EnumIconSize.LARGE, SignatureEnvironment.get().getStateIconSize());
	}
}
