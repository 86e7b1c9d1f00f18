/*
 * Covers RFC 3161 timestamps from a local authority: creating .tsr files, requesting tokens
 * through the service and validating tokens with the program's validator. In start, the
 * authority's CA is imported as trusted and the "local" HTTP service is registered. Creators are
 * then built on a saved PDF. The tests also register services with authentication or another
 * authority's URL. They set credentials or a failure on the authority and reset them in finally,
 * so later requests to "local" get an ordinary answer. For validation, a .tsr or a hand-built
 * PKCS#7 is written beside the PDF, and the container, digest and signature states are read back.
 */
package com.rentatix.security.method.rfc3161;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.timestamp.TimestampServiceFactory;
import com.rentatix.security.app.timestamp.http.HTTPAuthHTTPConnector;
import com.rentatix.security.app.timestamp.http.HTTPTimestampService;
import com.rentatix.security.certstore.TestCertificates;

import com.rentatix.security.app.validation.SignatureValidationTest;
import com.rentatix.security.document.validation.DocumentValidatorFactory;
import com.rentatix.security.document.validation.IVSSignedDocument;

import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.security.method.pkcs7.verification.TimestampToken;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IVSTimestampContainer;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.TimestampAuthority;

/**
 * A .tsr is validated against the document beside it (its imprint, the authority's
 * certificate as of the time stamped), and a PKCS#7 signature with a signature timestamp is
 * validated with it. An RFC 3161 timestamp file beside a document is refused without a Professional
 * licence; behind that check the creator asks the local authority over HTTP and writes the token as
 * "name.tsr". The HTTP service also authenticates, and an authority's error answer is reported with
 * its text. Runs under Xvfb.
 */
class RFC3161TimestampTest {

	@TempDir
	static File root;

	static WindowStage window;

	static TimestampAuthority authority;

	/**
	 * The CA serves as the authority's issuer and, in the signature test, as the issuer of the
	 * signer certificate.
	 */
	static TestCertificates ca;

	static String url;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		ca = new TestCertificates("TSA CA");
		// The CA is imported as trusted, which lets tokens of "local" find a certificate path,
		// unlike those of the stranger authority.
		ca.importTrusted(root, "Trusted");
		authority = new TimestampAuthority(ca.certificate, ca.keyPair.getPrivate());
		url = authority.start(0);
		TimestampServiceRegistry.get().registerService(service("local", null));
	}

	@AfterAll
	static void stop() throws Exception {
		authority.stop();
		window.stop();
	}

	static HTTPTimestampService service(String id, String[] userAndPassword) {
		HTTPTimestampService service = new HTTPTimestampService();
		service.setId(id);
		service.setUrl(url);
		// A null array leaves the service on its default connector; otherwise an HTTP
		// authentication connector carries the user and password.
		if (userAndPassword != null) {
			HTTPAuthHTTPConnector connector = new HTTPAuthHTTPConnector();
			connector.setUser(userAndPassword[0]);
			connector.setPassword(userAndPassword[1]);
			service.setConnector(connector);
		}
		return service;
	}

	/**
	 * No digester is passed, so the creator's own default applies; the token test below expects a
	 * SHA-1 imprint of the file.
	 */
	static RFC3161DocumentTimestampCreator creator(File file) throws Exception {
		IArgs args = Args.create();
		args.put("document", DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create()));
		args.put("timestampServiceName", "local");
		return (RFC3161DocumentTimestampCreator) ProcessorTools.createProcessor(
				RFC3161DocumentTimestampCreatorFactory.ID, args);
	}

	static File file(String name) throws Exception {
		File file = new File(root, name);
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(file);
		}
		return file;
	}

	@Test
	void aTimestampFileIsRefusedWithoutLicence() throws Exception {
		File file = file("refused.pdf");
		FunctorInvocationException refused = assertThrows(FunctorInvocationException.class,
				() -> ProcessorTools.process(creator(file)));
		assertTrue(refused.getCause() instanceof LicenseException, String.valueOf(refused.getCause()));
		assertEquals("Your license does not allow timestamping.", refused.getCause().getMessage());
		assertFalse(new File(root, "refused.pdf.tsr").exists());
	}

	@Test
	void behindTheLicenceTheTokenOfTheLocalAuthorityIsWrittenBesideTheDocument() throws Exception {
		File file = file("stamped.pdf");
		// basicCreateTimestamp is called directly, past the licence check that process ran in the
		// previous test, and writes "stamped.pdf.tsr".
		creator(file).basicCreateTimestamp();
		TimeStampToken token = new TimeStampToken(
				new CMSSignedData(Files.readAllBytes(new File(root, "stamped.pdf.tsr").toPath())));
		token.validate(authority.getCertificate(), "BC");
		// The imprint must be the SHA-1 of the whole PDF file as saved.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath())),
				token.getTimeStampInfo().getMessageImprintDigest());
	}

	static ITimestamp requestTimestamp(String serviceName) throws Exception {
		IArgs args = Args.create();
		// The timestamped data is a fixed ASCII string, so its SHA-256 length can be compared with
		// the imprint.
		args.put("data", "signature value".getBytes("US-ASCII"));
		args.put("serviceName", serviceName);
		args.put("digester", "SHA256");
		IProcessor processor = ProcessorTools.createProcessor(TimestampServiceFactory.ID, args);
		return (ITimestamp) ProcessorTools.process(processor);
	}

	@Test
	void theServiceAuthenticatesAndReportsTheAuthoritysErrorAnswer() throws Exception {
		// From here on the authority demands these credentials, and finally clears them so later
		// requests to "local" need none.
		authority.setCredentials("tsauser", "secret");
		try {
			TimestampServiceRegistry.get().registerService(service("authenticated", new String[] { "tsauser", "secret" }));
			// A SHA-256 digest is 32 bytes, so an imprint of that length shows the authenticated
			// request was answered.
			assertEquals(MessageDigest.getInstance("SHA-256").digest("signature value".getBytes("US-ASCII")).length,
					requestTimestamp("authenticated").getTimestampInfo().getMessageImprintHash().length);
		} finally {
			authority.setCredentials(null, null);
		}
		// The authority now answers every request with an error carrying this text until the
		// failure is cleared in finally.
		authority.setFailure("the clock is not set");
		try {
			FunctorInvocationException failed = assertThrows(FunctorInvocationException.class,
					() -> requestTimestamp("local"));
			// The reported message puts the number 2 in front of the authority's own text.
			assertEquals("2: the clock is not set", failed.getCause().getMessage());
		} finally {
			authority.setFailure(null);
		}
	}

	/**
	 * The authority's certificate names no CRL or OCSP responder, so its revocation status is not
	 * known: a good token is "could not be determined" (2), not invalid.
	 */
	static IVSSignedDocument validate(File file) throws Exception {
		IArgs args = Args.create();
		args.put("document", DocumentTools.createFromLocator(new FileLocator(file.getPath()), Args.create()));
		// The validator takes the document from the given file, whether that is a .tsr or the PDF
		// itself.
		return (IVSSignedDocument) ProcessorTools.process(DocumentValidatorFactory.ID, args);
	}

	static IVSTimestamp timestampState(IVSSignedDocument state) {
		// The first timestamp container wins, and null is returned when the document has none.
		for (Object container : state.getSignatureContainerStates()) {
			if (container instanceof IVSTimestampContainer) {
				return ((IVSTimestampContainer) container).getTimestampState();
			}
		}
		return null;
	}

	@Test
	void aTimestampFileIsValidForTheDocumentBesideItAndInvalidOnceTheDocumentChanged() throws Exception {
		File file = file("validated.pdf");
		creator(file).basicCreateTimestamp();
		File tsr = new File(root, "validated.pdf.tsr");
		// The .tsr itself is validated, and its imprint is checked against the PDF of the same
		// name beside it.
		IVSSignedDocument state = validate(tsr);
		assertEquals(2, state.getState(), SignatureValidationTest.messages(state));
		assertTrue(timestampState(state).getDigestState().isValid());
		assertFalse(SignatureValidationTest.messages(state).contains("No certificate path"), SignatureValidationTest.messages(state));
		// Appending bytes changes the PDF, so the imprint no longer matches, while the token's own
		// signature is untouched and must not turn invalid.
		Files.write(file.toPath(), "changed".getBytes("US-ASCII"), StandardOpenOption.APPEND);
		state = validate(tsr);
		assertTrue(state.isInvalid(), SignatureValidationTest.messages(state));
		assertTrue(timestampState(state).getDigestState().isInvalid());
		assertFalse(timestampState(state).getSignatureState().isInvalid());
	}

	@Test
	void aTokenOfAnUntrustedAuthorityIsNotValid() throws Exception {
		// The stranger CA is never imported into the store, so its tokens have no path to a
		// trusted certificate.
		TestCertificates strangerCa = new TestCertificates("Stranger CA");
		TimestampAuthority stranger = new TimestampAuthority(strangerCa.certificate, strangerCa.keyPair.getPrivate());
		String strangerUrl = stranger.start(0);
		try {
			HTTPTimestampService service = service("stranger", null);
			service.setUrl(strangerUrl);
			TimestampServiceRegistry.get().registerService(service);
			File file = file("stranger.pdf");
			RFC3161DocumentTimestampCreator creator = creator(file);
			// The creator's args are changed after creation, so this one token comes from the
			// stranger authority while "local" stays registered.
			creator.getArgs().put("timestampServiceName", "stranger");
			creator.basicCreateTimestamp();
			IVSSignedDocument state = validate(new File(root, "stranger.pdf.tsr"));
			assertFalse(state.isValid());
			// The digest still matches the document, so the failure comes only from the missing
			// trust path.
			assertTrue(timestampState(state).getDigestState().isValid());
			assertTrue(SignatureValidationTest.messages(state).contains("No certificate path to a trusted certificate was found."), SignatureValidationTest.messages(state));
		} finally {
			stranger.stop();
		}
	}

	@Test
	void aSignatureIsValidatedWithItsSignatureTimestamp() throws Exception {
		// The signer is issued by the trusted CA and gets null as its URL.
		TestCertificates signer = new TestCertificates("Tim Signer", ca, null);
		File file = file("signed.pdf");
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSigner(signer.keyPair.getPrivate(), signer.certificate, CMSSignedDataGenerator.DIGEST_SHA256);
		generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(signer.certificate, ca.certificate)), "BC"));
		// false leaves the content out of the CMS, giving a detached signature for the PDF beside
		// it.
		CMSSignedData signed = generator.generate(new CMSProcessableByteArray(Files.readAllBytes(file.toPath())),
				false, "BC");
		SignerInformation info = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		IArgs args = Args.create();
		// The token is requested over the signature value, not over the document.
		args.put("data", info.getSignature());
		args.put("serviceName", "local");
		args.put("digester", "SHA256");
		TimestampToken token = (TimestampToken) ProcessorTools.process(
				ProcessorTools.createProcessor(TimestampServiceFactory.ID, args));
		Hashtable<DERObjectIdentifier, Attribute> attributes = new Hashtable<DERObjectIdentifier, Attribute>();
		DERObjectIdentifier oid = new DERObjectIdentifier("1.2.840.113549.1.9.16.2.14");
		// The token's CMS encoding is wrapped as a ContentInfo in a one-element set under this
		// attribute OID, where the validator is expected to find the signature timestamp.
		attributes.put(oid, new Attribute(oid, new DERSet(ContentInfo.getInstance(
				ASN1Object.fromByteArray(token.getCms().derEncoded())))));
		// The signer info is rebuilt with the new unsigned attributes, and then the signed data is
		// rebuilt with that signer.
		info = SignerInformation.replaceUnsignedAttributes(info, new AttributeTable(attributes));
		signed = CMSSignedData.replaceSigners(signed, new SignerInformationStore(Arrays.asList(info)));
		// The PKCS#7 is written as "signed.pdf.p7s" beside the PDF, so validating the PDF picks it
		// up.
		Files.write(new File(root, "signed.pdf.p7s").toPath(), signed.getEncoded());
		IVSSignedDocument state = validate(file);
		// The test expects the detached signature as the second container and reads its first
		// signature entry.
		IVSSignatureEntry entry = (IVSSignatureEntry) state.getSignatureContainerStates().get(1)
				.getSignatureEntryStates().get(0);
		assertEquals(1, entry.getTimestampStates().size());
		IVSTimestamp timestamp = (IVSTimestamp) entry.getTimestampStates().get(0);
		assertEquals(2, timestamp.getState(), SignatureValidationTest.messages(state));
		assertTrue(timestamp.getDigestState().isValid());
		// The signature state must be below 3, which lets the undetermined state 2 pass.
		assertTrue(timestamp.getSignatureState().getState() < 3);
	}
}
