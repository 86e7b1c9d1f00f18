/*
 * Builds a DocumentLoader for each request and copies "locatorRecentContext" (default "main") and
 * "readOnly" (default false) from the arguments onto it before it runs.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

public class DocumentLoaderFactory extends CommonProcessorFactory {

	public final static String ID = DocumentLoaderFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		DocumentLoader loader = new DocumentLoader(DocumentLoaderFactory.this);
		loader.setLocatorRecentContext(ArgTools.getString(args,
				"locatorRecentContext",
				"main"));
		loader.setReadOnly(ArgTools.getBool(args,
				"readOnly", false));
		return loader;
	}

}
