/*
 * Checks that a trusted list turns an unknown CA into a trust anchor. The test makes a CA and a
 * user certificate it issued, writes a minimal trust service status list holding only the CA
 * certificate into a folder, and serves that folder from a local server. With no manager set, the
 * user certificate gets an empty path. After the environment is configured with a tlmanager
 * element pointing at the list and then installed, the path has two certificates and the list is
 * stored in the profile.
 */
package com.rentatix.security.trustedlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.security.certstore.TestCertificates;

import de.obvara.security.app.validation.ValidationTools;
import de.obvara.security.certificate.CommonX509PublicKeyCertificate;
import de.obvara.security.tl.TrustedListManager;
import de.obvara.tools.infoset.Dom4jElement;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.CRLServer;

/**
 * The trusted-list environment installs a manager from its element "tlmanager", which
 * reads the list from the local server; a CA the list names is a trust anchor in validation.
 * Runs under Xvfb.
 */
class TrustedListTest {

	@TempDir
	static File root;

	static WindowStage window;

	/**
	 * Created inside the test, so stop checks it for null in case the test failed before the
	 * server was made.
	 */
	static CRLServer server;

	@BeforeAll
	static void start() throws Exception {
		window = new WindowStage(new File(root, "profile"));
	}

	@AfterAll
	static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		window.stop();
	}

	@Test
	void aCertificateOfAListedCAIsTrusted() throws Exception {
		TestCertificates listed = new TestCertificates("Listed CA");
		TestCertificates user = new TestCertificates("Tina Listed", listed, null);
		File folder = new File(root, "www");
		folder.mkdirs();
		// The list's only content is the CA certificate, Base64-encoded DER, nested inside the
		// elements of a trust service entry.
		Files.write(new File(folder, "tl.xml").toPath(), ("<TrustServiceStatusList xmlns=\"http://uri.etsi.org/02231/v2#\">"
				+ "<TrustServiceProviderList><TrustServiceProvider><TSPServices><TSPService><ServiceInformation>"
				+ "<ServiceDigitalIdentity><DigitalId><X509Certificate>"
				+ Base64.getEncoder().encodeToString(listed.certificate.getEncoded())
				+ "</X509Certificate></DigitalId></ServiceDigitalIdentity></ServiceInformation></TSPService>"
				+ "</TSPServices></TrustServiceProvider></TrustServiceProviderList></TrustServiceStatusList>")
				.getBytes("UTF-8"));
		server = new CRLServer(listed.certificate, listed.keyPair.getPrivate(), folder);
		String url = server.start(0);
		CommonX509PublicKeyCertificate certificate = new CommonX509PublicKeyCertificate(user.certificate);
		// Clearing any installed manager first makes the empty path below a baseline that doesn't
		// depend on an earlier list.
		TrustedListManager.set(null);
		// Without a list, no path to a trust anchor is found, so its length is 0.
		assertEquals(0, ValidationTools.getCertificatePath(certificate, false).length);

		Element config = DocumentHelper.createElement("install");
		config.addElement("tlmanager").addAttribute("url", url + "/tl.xml");
		TrustedListEnvironment environment = new TrustedListEnvironment();
		// The config element is wrapped for configure before install, which then sets up the
		// manager that reads the list from the url.
		environment.configure(Dom4jElement.wrap(config));
		environment.install();
		// Two certificates now: the user certificate and the CA the list names.
		assertEquals(2, ValidationTools.getCertificatePath(certificate, false).length);
		// The manager keeps its copy of the list under the profile folder the window stage was
		// given.
		assertTrue(new File(root, "profile/TrustedLists/trustedlist.xml").isFile());
	}
}
