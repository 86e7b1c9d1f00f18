package com.rentatix.api.example;

import de.obvara.jnicallin.com.COMApplicationContext;
import de.obvara.jnicallin.com.COMObject;
import de.obvara.tools.dom.DOMTools;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays the native COM host: hands the COM context its configuration
 * (<code>stage/config/comcontext.xml</code>), asks it for the object of each CLSID given and ends it.
 */
public class COMHostExample {

	public static void main(String[] args) throws Exception {
		COMApplicationContext context = new COMApplicationContext() {
		};
		context.init(DOMTools.parseDocument(Files.readString(new File("stage/config/comcontext.xml").toPath()))
				.getDocumentElement());
		try {
			for (int i = 0; i < args.length; i++) {
				try {
					COMObject object = context.createObject(i + 1, args[i]);
					System.out.println(args[i] + ": " + object.getObject().getClass().getName());
				} catch (Exception e) {
					System.out.println(args[i] + ": refused: " + e.getMessage());
				}
			}
		} finally {
			context.destroy();
		}
	}
}
