/*
 * Integration tests that start the stage once through APIExample.launch under a temporary profile,
 * plus the example hosts, then drive them over HTTP. They cover the API servlet by query and by
 * path, the code exit servlet, SOAP and XML-RPC calls, and the PDF copy through the high-level
 * API, and they call GenericAPI directly for its errors. The launcher, service, server and base
 * URL are static state set in start before any test and released in stop after all of them.
 */
package com.rentatix.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.api.example.APIExample;
import com.rentatix.api.launcher.StageLauncher;
import com.rentatix.api.webservice.impl.GenericAPIServiceImpl;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stage embedded through StageLauncher, the servlets and the SOAP service in
 * Jetty and CXF as the example puts them, a PDF copied through the high level API.
 */
class APIHostsTest {

	/**
	 * Static, so one temporary folder serves the whole class, like the launcher it holds the
	 * profile for.
	 */
	@TempDir
	static File root;

	static StageLauncher launcher;

	static GenericAPIServiceImpl service = new GenericAPIServiceImpl();

	static Server server;

	static String base;

	@BeforeAll
	static void start() throws Exception {
		launcher = APIExample.launch(new File("stage"), new File(root, "profile"));
		// Port 0 is passed, so the port actually used is read back from the first connector to
		// build base.
		server = APIExample.startHosts(0, service);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception {
		// Teardown runs in reverse of startup: hosts, then service, then the stage.
		server.stop();
		service.stop();
		launcher.shutdown();
	}

	static HttpResponse<String> send(String path, String xml) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
		// Without XML the request stays a GET; with XML it becomes a text/xml POST.
		if (xml != null) {
			request.header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(xml));
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void servletCallsTheNamedMethodAndAnUnknownOneGoesToOnError() throws Exception {
		// The method is named either by the _name query parameter or by the path after /api/, and
		// the other parameters become its arguments.
		assertEquals("hello", send("/api/?_name=echo&text=hello", null).body());
		assertEquals("by path", send("/api/echo?text=by%20path", null).body());
		assertEquals("error: method 'nosuch' not found in com.rentatix.api.example.ExampleAPI",
				send("/api/?_name=nosuch", null).body());
		// the lifecycle methods can't be called from outside
		assertEquals("error: method  _onerror not found", send("/api/?_name=%20_onerror", null).body());
	}

	@Test
	void codeExitServletPerformsItsServiceFunctorWithTheRequestArguments() throws Exception {
		HttpResponse<String> response = send("/functor/?_name=echo&text=hi", null);
		assertEquals(200, response.statusCode());
		// Only the prefix is compared, because the rendered arguments also carry a _request entry
		// after the query parameters.
		assertTrue(response.body().startsWith("[_name=echo, text=hi, _request="), response.body());
	}

	static String soap(String body) {
		// SOAP 1.1 envelope binding prefix c to the service namespace and xs/xsi for typed values.
		return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:c=\"http://webservice.api.rentatix.com/\""
				+ " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<s:Body>" + body + "</s:Body></s:Envelope>";
	}

	@Test
	void soapCallReturnsTheResultAndAnUnknownNameAFault() throws Exception {
		// callArgs sends the method name and a map of named arguments, each entry value typed with
		// xsi:type.
		String answer = send("/soap/call", soap("<c:callArgs><name>echo</name><args><entry key=\"text\">"
				+ "<value xsi:type=\"xs:string\">soap hello</value></entry></args></c:callArgs>")).body();
		assertTrue(answer.contains(">soap hello</value>"), answer);
		HttpResponse<String> fault = send("/soap/call", soap("<c:call><name>nosuch</name></c:call>"));
		// An unknown method comes back as a SOAP fault with HTTP status 500 and the not-found
		// message as faultstring.
		assertEquals(500, fault.statusCode());
		assertTrue(fault.body().contains("<faultstring>method 'nosuch' not found in com.rentatix.api.example.ExampleAPI</faultstring>"),
				fault.body());
	}

	static String xmlrpc(String method, String params) {
		return "<?xml version=\"1.0\"?><methodCall><methodName>" + method + "</methodName><params>" + params
				+ "</params></methodCall>";
	}

	static String param(String value) {
		return "<param><value>" + value + "</value></param>";
	}

	@Test
	void xmlRpcCallReturnsTheResultAndErrorsAsFaults() throws Exception {
		String struct = "<struct><member><name>text</name><value><string>rpc hello</string></value></member></struct>";
		// The struct carries the named arguments, and the echoed text returns as the single result
		// param.
		assertTrue(send("/xmlrpc", xmlrpc("callArgs", param("<string>echo</string>") + param(struct))).body()
				.contains("<params><param><value><string>rpc hello</string></value></param></params>"));
		assertTrue(send("/xmlrpc", xmlrpc("call", param("<string>nosuch</string>"))).body()
				.contains("<name>faultString</name><value><string>method 'nosuch' not found in"));
		// An integer in place of the arguments, call without params and an unknown XML-RPC method
		// are each answered with a fault.
		assertTrue(send("/xmlrpc", xmlrpc("callArgs", param("<string>echo</string>") + param("<i4>1</i4>"))).body()
				.contains("list or struct expected"));
		assertTrue(send("/xmlrpc", xmlrpc("call", "")).body().contains("'name' argument expected"));
		assertTrue(send("/xmlrpc", xmlrpc("other", "")).body().contains("<fault>"));
	}

	@Test
	void highLevelAPIOpensAPDFAndSavesItElsewhere() throws Exception {
		// A two-page PDF is written into the temporary folder so the copy can be checked by its
		// page count.
		File in = new File(root, "in.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.addPage(new PDPage());
			document.save(in);
		}
		File out = new File(root, "copy/out.pdf");
		// The target folder is created before copyDocument writes into it.
		out.getParentFile().mkdirs();
		new APIExample().copyDocument(in, out);
		try (PDDocument copy = Loader.loadPDF(Files.readAllBytes(out.toPath()))) {
			assertEquals(2, copy.getNumberOfPages());
		}
	}

	@Test
	void unknownMethodIsNotFoundAndAFailingOneCarriesItsCause() {
		// An anonymous object whose only public method throws, used to check how GenericAPI
		// reports an unknown name and a failing call.
		GenericAPI api = new GenericAPI(new Object() {
			@SuppressWarnings("unused")
			public Object fail() {
				throw new IllegalStateException("broken");
			}
		});
		assertThrows(de.obvara.tools.reflect.MethodNotFoundException.class, () -> api.invoke("nosuch", null));
		de.obvara.tools.reflect.MethodException e = assertThrows(de.obvara.tools.reflect.MethodException.class,
				() -> api.invoke("fail", null));
		// The exception thrown inside the method is kept as the cause of the MethodException.
		assertEquals("broken", e.getCause().getMessage());
	}
}
