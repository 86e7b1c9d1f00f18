/*
 * Builds a new DocumentSignerSession on every processor request and passes itself in as the
 * session's factory; the creation args are not read here.
 */
package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentSignerSessionFactory extends CommonProcessorFactory {

	/**
	 * The identifier is the fully qualified class name.
	 */
	public static final String ID = DocumentSignerSessionFactory.class
			.getName();

	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		return new DocumentSignerSession(this);
	}

}
