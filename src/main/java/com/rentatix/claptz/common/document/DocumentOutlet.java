/*
 * Holds the active document outlet in a static field, which stays null until set is called.
 */
package com.rentatix.claptz.common.document;

public class DocumentOutlet {

	private static IDocumentOutlet ACTIVE;

	public static final IDocumentOutlet get() {
		return ACTIVE;
	}

	public static final void set(IDocumentOutlet documentOutlet) {
		ACTIVE = documentOutlet;
	}

}
