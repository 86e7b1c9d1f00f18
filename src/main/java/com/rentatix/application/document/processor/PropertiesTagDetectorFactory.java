/*
 * Creates a PropertiesTagDetector on the given document for each request; the args are not passed
 * on, so the detector receives only this factory and the document.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class PropertiesTagDetectorFactory extends
		CommonDocumentProcessorFactory {

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		return new PropertiesTagDetector(this, document);
	}

}
