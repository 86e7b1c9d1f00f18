package com.rentatix.claptz.common.document;

/**
 * The basic document environment available for the common document core and
 * implementations.
 * <p>
 * This is the central access point for resolving implementation specific
 * document settings as well as the access point for environmental settings and
 * services.
 * 
 */
public class DocumentEnvironment {

	/**
	 * Starts as a StandardDocumentEnvironment until set replaces it. The setting applies to the
	 * whole process.
	 */
	private static IDocumentEnvironment ACTIVE = new StandardDocumentEnvironment();

	public static IDocumentEnvironment get() {
		return ACTIVE;
	}

	public static void set(IDocumentEnvironment documentEnvironment) {
		ACTIVE = documentEnvironment;
	}

}
