/*
 * Declares a document processor that exposes a locator. Its ARG_ constants name processor argument
 * keys, and every key except ARG_SAVEAS has the same string value as the ILoader key of the same
 * name.
 */
package com.rentatix.claptz.application.processor;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

import de.obvara.tools.locator.ILocator;

public interface ISaver extends IDocumentProcessor {

	public static final String ARG_DIRECTORY = "directory";

	public static final String ARG_LOCATOR = "locator";

	public static final String ARG_LOCATORAPPLICATIONCONTEXT = "locatorApplicationContext";

	public static final String ARG_LOCATORRECENTCONTEXT = "locatorRecentContext";

	public static final String ARG_SAVEAS = "saveAs";

	public static final String ARG_EXTENSION = "extension";

	public static final String ARG_FALLBACKDIRECTORY = "fallbackDirectory";

	public ILocator getLocator();

}
