/*
 * Holds the active IApplication in a static field; set also installs a new
 * ApplicationDocumentEnvironment, and get returns null until set is called.
 */
package com.rentatix.claptz.application.model;

import com.rentatix.claptz.common.document.DocumentEnvironment;

public final class Application {

	private static IApplication ACTIVE;

	public static final IApplication get() {
		return ACTIVE;
	}

	public static final void set(IApplication application) {
		ACTIVE = application;
		DocumentEnvironment.set(new ApplicationDocumentEnvironment());
	}

}
