package com.rentatix.claptz.application.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;

/**
 * RESULT_LOCATOR and ARG_LOCATOR both hold "locator", so the argument and the result use one and
 * the same key name.
 */
public interface ILoader extends IProcessor {

	/**
	 * Same string as ISaver.ARG_FALLBACKDIRECTORY; keep them equal if either changes.
	 */
	public static final String ARG_FALLBACKDIRECTORY = "fallbackDirectory";

	/**
	 * A directory context for this loader. If this property is non null the
	 * loader will look up files relative to this directory. This is not valid
	 * for locator based loading.
	 */
	public static final String ARG_DIRECTORY = "directory";

	/**
	 * Same string as ISaver.ARG_EXTENSION.
	 */
	public static final String ARG_EXTENSION = "extension";

	/**
	 * The name of the properties key for a locator. The existence of the
	 * property guides the loader to use the locator instead of standard
	 * mechanisms.
	 */
	public static final String ARG_LOCATOR = "locator";

	/**
	 * The name of the properties key for a fallback locator context. If the
	 * {@link #ARG_LOCATOR} is not defined. The loader try to resolve the file
	 * locator starting from this context.
	 * <p>
	 * The loader shall remove the key after first use.
	 */
	public static final String ARG_LOCATORAPPLICATIONCONTEXT = "locatorApplicationContext";

	/**
	 * This property can be used to define the use case when a template was
	 * selected. In this case, the location context should be set to the
	 * directory of the template (load up). Nearly all loaders should inspect
	 * this key in their search for a fitting locator context.
	 * <p>
	 * The loader may choose to remove the property from the processor
	 * context properties.
	 */
	public static final String ARG_LOCATORRECENTCONTEXT = "locatorRecentContext";

	/**
	 * A boolean flag (passed with Boolean.TRUE) to indicate that the file
	 * should be opened as read only. It returns Boolean.TRUE if the file could
	 * really be opened in read only mode, else false.
	 */
	public static final String ARG_READONLY = "readOnly";

	/**
	 * Same string as IPrinter.ARG_SILENT.
	 */
	public static final String ARG_SILENT = "silent";

	/**
	 * The name of the result key. Clients will access the locator for the
	 * document to load from this property.
	 * <p>
	 * This property can be accessed in the callback only.
	 */
	public static final String RESULT_LOCATOR = "locator";

	public abstract IDocument getDocument();

}
