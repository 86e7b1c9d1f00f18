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

import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.TimestampAuthority;

/**
 * Jobs S24 and S25: an RFC 3161 timestamp file beside a document is refused without a Professional
 * licence; behind that check the creator asks the local authority over HTTP and writes the token as
 * "name.tsr". The HTTP service also authenticates, and an authority's error answer is reported with
 * its text. Runs under Xvfb.
 */
class RFC3161TimestampTest {

	@TempDir
	static File root;

	static WindowStage window;

	static TimestampAuthority authority;

	static String url;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
		TestCertificates ca = new TestCertificates("TSA CA");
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
		if (userAndPassword != null) {
			HTTPAuthHTTPConnector connector = new HTTPAuthHTTPConnector();
			connector.setUser(userAndPassword[0]);
			connector.setPassword(userAndPassword[1]);
			service.setConnector(connector);
		}
		return service;
	}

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
		creator(file).basicCreateTimestamp();
		TimeStampToken token = new TimeStampToken(
				new CMSSignedData(Files.readAllBytes(new File(root, "stamped.pdf.tsr").toPath())));
		token.validate(authority.getCertificate(), "BC");
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath())),
				token.getTimeStampInfo().getMessageImprintDigest());
	}

	static ITimestamp requestTimestamp(String serviceName) throws Exception {
		IArgs args = Args.create();
		args.put("data", "signature value".getBytes("US-ASCII"));
		args.put("serviceName", serviceName);
		args.put("digester", "SHA256");
		IProcessor processor = ProcessorTools.createProcessor(TimestampServiceFactory.ID, args);
		return (ITimestamp) ProcessorTools.process(processor);
	}

	@Test
	void theServiceAuthenticatesAndReportsTheAuthoritysErrorAnswer() throws Exception {
		authority.setCredentials("tsauser", "secret");
		try {
			TimestampServiceRegistry.get().registerService(service("authenticated", new String[] { "tsauser", "secret" }));
			assertEquals(MessageDigest.getInstance("SHA-256").digest("signature value".getBytes("US-ASCII")).length,
					requestTimestamp("authenticated").getTimestampInfo().getMessageImprintHash().length);
		} finally {
			authority.setCredentials(null, null);
		}
		authority.setFailure("the clock is not set");
		try {
			FunctorInvocationException failed = assertThrows(FunctorInvocationException.class,
					() -> requestTimestamp("local"));
			assertEquals("2: the clock is not set", failed.getCause().getMessage());
		} finally {
			authority.setFailure(null);
		}
	}
}
