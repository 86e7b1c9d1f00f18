package com.rentatix.application.common;

import de.obvara.document.common.DocumentLocatorFactory;
import de.obvara.tools.locator.FileLocatorFactory;

import jakarta.annotation.PostConstruct;

/**
 * This installer is used to initialize the factories from obvara in order to
 * be able to locate resources on the file system.
 */
public class InstallApplication {

	@PostConstruct
	public void perform() {
		// Both document and application locators resolve names as file system paths once this
		// runs.
		DocumentLocatorFactory.set(new FileLocatorFactory());
		ApplicationLocatorFactory.set(new FileLocatorFactory());
	}
}
