package com.rentatix.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.api.example.ExampleAPI;

import de.obvara.jnicallin.com.COMApplicationContext;
import de.obvara.jnicallin.com.COMObjectException;
import de.obvara.tools.dom.DOMTools;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The COM context, configured as the host hands it stage/config/comcontext.xml, makes the
 * object that the comobjectfactory of a CLSID names and refuses an unknown CLSID.
 */
class COMContextTest {

	@Test
	void objectOfItsCLSIDAndUnknownRefused() throws Exception {
		COMApplicationContext context = new COMApplicationContext() {
		};
		context.init(DOMTools.parseDocument(Files.readString(new File("stage/config/comcontext.xml").toPath()))
				.getDocumentElement());
		try {
			assertTrue(context.createObject(7, "{6F1D2A10-17A0-4C2B-9E11-0A5E17000001}").getObject() instanceof ExampleAPI);
			COMObjectException e = assertThrows(COMObjectException.class, () -> context.createObject(8, "{nosuch}"));
			assertEquals("no factory for CLSID {nosuch}", e.getMessage());
		} finally {
			context.destroy();
		}
	}
}
