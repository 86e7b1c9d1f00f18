/*
 * Creates a new DocumentOpener for each request; unlike the loader factory, it copies no settings
 * from the arguments.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

public class DocumentOpenerFactory extends CommonProcessorFactory {

	public final static String ID = DocumentOpenerFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		DocumentOpener opener = new DocumentOpener(DocumentOpenerFactory.this);
		return opener;
	}

}
