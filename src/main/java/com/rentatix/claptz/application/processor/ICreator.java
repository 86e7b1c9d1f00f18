package com.rentatix.claptz.application.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;

/**
 * Processor whose result is read through getDocument. ARG_LOCATORRECENTCONTEXT holds the same
 * string as ILoader's and ISaver's key.
 */
public interface ICreator extends IProcessor {

	/**
	 * This property can be used to define the use case when a template was
	 * selected. In this case, the location context should be set to the
	 * directory of the template (load up). Nearly all creators should inspect
	 * this key in their search for a fitting locator context.
	 * <p>
	 * The creator may choose to remove the property from the processor
	 * context properties.
	 */
	public static final String ARG_LOCATORRECENTCONTEXT = "locatorRecentContext";

	public abstract IDocument getDocument();

}
