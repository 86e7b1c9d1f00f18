/*
 * Marks a document processor that is also a view part, so that one object serves both roles, and
 * adds one argument key.
 */
package com.rentatix.claptz.application.processor;

import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

public interface IViewer extends IDocumentProcessor, IViewPart {

	public static final String ARG_CLOSEAVAILABLE = "closeAvailable";

}
