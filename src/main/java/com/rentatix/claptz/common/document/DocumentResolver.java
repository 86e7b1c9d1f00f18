/*
 * Maps a root name to a property of the wrapped document: name and shortname both give the short
 * name, longname the long name, and extension the locator's type.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * A {@link IStringEvaluator} that resolves attributes on the document level.
 * 
 */
public class DocumentResolver implements IStringEvaluator {

	private final IDocument doc;

	public DocumentResolver(IDocument doc) {
		super();
		this.doc = doc;
	}

	/**
	 * args is ignored, and roots are compared case-sensitively, so "Name" or any unknown root
	 * yields null.
	 */
	public Object evaluate(String root, IArgs args) throws EvaluationException {
		if ("name".equals(root)) { //$NON-NLS-1$
			return doc.getShortName();
		} else if ("shortname".equals(root)) { //$NON-NLS-1$
			return doc.getShortName();
		} else if ("longname".equals(root)) { //$NON-NLS-1$
			return doc.getLongName();
		} else if ("extension".equals(root)) { //$NON-NLS-1$
			return doc.getLocator().getType();
		}
		return null;
	}

}
