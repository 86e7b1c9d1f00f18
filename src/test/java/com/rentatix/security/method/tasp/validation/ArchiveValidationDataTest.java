/*
 * Runs an evidence record through the program's document validation. A one-page PDF is saved, its
 * bytes are timestamped by a local timestamp authority, and that token is timestamped again as a
 * renewal. Both tokens go into a DER evidence record, which is written Base64-encoded into an XML
 * file beside the PDF. validate runs the document validator on the file and returns the first
 * evidence record entry's state: 0 with a two-timestamp chain, then 3 once the PDF is rewritten
 * with two pages. start creates the shared window, authority and url before any test, and
 * timestamp needs url, so it can only run after start.
 */
package com.rentatix.security.method.tasp.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.TestCertificates;
import com.rentatix.security.document.validation.DocumentValidatorFactory;
import com.rentatix.security.document.validation.IVSSignedDocument;
import com.rentatix.security.method.ers.validation.EvidenceRecordStateNode;

import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.method.ers.validation.impl.VSEvidenceRecordEntry;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.TimestampAuthority;

/**
 * Archive validation data beside a document ("doc.pdf.xml" beside "doc.pdf") is found by
 * its resolver and validated by the program's document validation; its evidence record - a chain of an archive timestamp over the document and a
 * timestamp renewal, both from the local authority - is valid, and invalid once the document changed.
 * Runs under Xvfb.
 */
class ArchiveValidationDataTest {

	/**
	 * JUnit fills this shared folder before start runs; it holds the window profile, the PDF and
	 * the XML beside it.
	 */
	@TempDir
	static File root;

	static WindowStage window;

	/**
	 * Local timestamp authority signing with the generated TSA CA key; both tokens in the record
	 * come from it.
	 */
	static TimestampAuthority authority;

	/**
	 * Address returned by the authority's start; timestamp posts every request to it.
	 */
	static String url;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		TestCertificates ca = new TestCertificates("TSA CA");
		authority = new TimestampAuthority(ca.certificate, ca.keyPair.getPrivate());
		// With 0 passed, the address to use is known only from the return value.
		url = authority.start(0);
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops the authority, then the window, the reverse of the order start created them.
		authority.stop();
		window.stop();
	}

	/**
	 * Gets a token over data: the SHA-256 digest of the bytes goes into a request, which is posted
	 * to the authority, and the token's CMS ContentInfo comes back as a DER object so it can be
	 * nested in the record's ASN.1 structures.
	 */
	static DERObject timestamp(byte[] data) throws Exception {
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		// Asks the authority to put its certificate into the token, so the token carries the TSA
		// certificate with it.
		generator.setCertReq(true);
		byte[] request = generator.generate(TSPAlgorithms.SHA256,
				MessageDigest.getInstance("SHA-256").digest(data)).getEncoded();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With output enabled, the connection sends the encoded request as the body of a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/timestamp-query");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		try (InputStream in = connection.getInputStream()) {
			// Only the token's ContentInfo is kept; the status and the rest of the response are
			// dropped.
			return new TimeStampResponse(in).getTimeStampToken().toCMSSignedData().getContentInfo().getDERObject();
		}
	}

	/**
	 * The state of the evidence record beside the document, as the program's document validation
	 * finds (through the resolvers) and validates it.
	 */
	static IVSEvidenceRecord validate(File file) throws Exception {
		IArgs args = Args.create();
		// The file is wrapped as a document and passed to the document validator under the key
		// "document"; its result is cast to the signed-document state.
		args.put("document", DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create()));
		IVSSignedDocument state = (IVSSignedDocument) ProcessorTools.process(DocumentValidatorFactory.ID, args);
		// Walks the containers and their entries in order and returns the first evidence record
		// entry's state; entries of other kinds are skipped.
		for (Object container : state.getSignatureContainerStates()) {
			for (Object entry : ((IVSSignatureContainer) container).getEntryStates()) {
				if (entry instanceof VSEvidenceRecordEntry) {
					return ((VSEvidenceRecordEntry) entry).getEvidenceRecordState();
				}
			}
		}
		// null when no container holds an evidence record entry, for example when the XML beside
		// the file was not picked up; the test's assertNotNull catches that.
		return null;
	}

	@Test
	void anEvidenceRecordIsValidForTheDocumentAndInvalidOnceItChanged() throws Exception {
		File file = new File(root, "doc.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(file);
		}
		// The first timestamp covers exactly the bytes of the saved file, so any later change to
		// the file breaks its hash.
		DERObject first = timestamp(Files.readAllBytes(file.toPath()));
		// The renewal timestamps the DER encoding of the first token, which chains it to the
		// first.
		DERObject renewal = timestamp(first.getDEREncoded());
		// The archive timestamp chain: each token wrapped in its own SEQUENCE, first the original,
		// then the renewal.
		ASN1EncodableVector chain = new ASN1EncodableVector();
		chain.add(new DERSequence(first));
		chain.add(new DERSequence(renewal));
		// The record is a SEQUENCE of the version 1, a sequence holding the SHA-256 algorithm
		// identifier, and a sequence of sequences containing the one chain.
		ASN1EncodableVector record = new ASN1EncodableVector();
		record.add(new DERInteger(1));
		record.add(new DERSequence(new AlgorithmIdentifier(new DERObjectIdentifier(TSPAlgorithms.SHA256))));
		record.add(new DERSequence(new DERSequence(chain)));
		// The record is DER-encoded, Base64-encoded and put into the EvidenceRecord element of a
		// file named after the document plus ".xml", so the resolver finds it beside doc.pdf.
		Files.write(new File(root, "doc.pdf.xml").toPath(), ("<ArchiveValidationData xmlns=\"http://www.sit.fraunhofer.de/archiveValidationData/v1\"><EvidenceRecord>"
				+ Base64.getEncoder().encodeToString(new DERSequence(record).getDEREncoded())
				+ "</EvidenceRecord></ArchiveValidationData>").getBytes("UTF-8"));

		IVSEvidenceRecord state = validate(file);
		assertNotNull(state);
		// 0 is the state the valid case must report.
		assertEquals(0, state.getState());
		// The state node tree must show one chain, at index 0, with two archive timestamps, and
		// the second of them must carry a renewal node.
		EvidenceRecordStateNode node = new EvidenceRecordStateNode(state);
		assertEquals(2, node.getArchiveTimeStampChainStateNodes().get(0).getArchiveTimeStampStateNodes().size());
		assertNotNull(node.getArchiveTimeStampChainStateNodes().get(0).getArchiveTimeStampStateNodes().get(1)
				.getRenewalStateNode());

		// Overwriting the PDF with two pages changes its bytes while the XML stays as it was, so
		// the first timestamp's hash no longer matches and the state must become 3.
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.addPage(new PDPage());
			document.save(file);
		}
		assertEquals(3, validate(file).getState());
	}
}
