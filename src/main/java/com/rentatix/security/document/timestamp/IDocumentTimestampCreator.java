/*
 * Argument keys that CommonDocumentTimestampCreator reads from its processor arguments.
 */
package com.rentatix.security.document.timestamp;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

public interface IDocumentTimestampCreator extends IDocumentProcessor {
	public static final String ARG_DOCUMENTTIMESTAMPCREATOR = "documentTimestampCreator";

	public static final String ARG_DOCUMENTTIMESTAMPCREATORARGS = "documentTimestampCreatorArgs";

	/**
	 * If this is absent, the document's own locator is used.
	 */
	public static final String ARG_LOCATOR = "locator";

	/**
	 * An empty or missing value falls back to the default extension, which is "ts" in the base
	 * creator.
	 */
	public static final String ARG_LOCATOREXTENSION = "locatorExtension";

	public static final String ARG_TIMESTAMPSERVICENAME = "timestampServiceName"; //$NON-NLS-1$

	public static final String ARG_TIMESTAMPDEVICE = "timestampDevice"; //$NON-NLS-1$

	/**
	 * Holds an IDigester or an algorithm name, and unsupported names fall back to SHA1.
	 */
	public static final String ARG_DIGESTER = "digester";

}
