/*
 * Builds a DocumentCreator for each request and copies the optional "locatorRecentContext"
 * argument onto it.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentCreatorFactory extends CommonProcessorFactory {

	public final static String ID = DocumentCreatorFactory.class.getName();

	public static final String METHOD_CREATOR = "Creator";

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		DocumentCreator creator = new DocumentCreator(DocumentCreatorFactory.this);
		// Callers that pass no context all get "main", the same default the loader factory uses.
		creator.setLocatorRecentContext(ArgTools.getString(args,
				"locatorRecentContext",
				"main"));
		return creator;
	}

}
