/*
 * Declares a processor that also gives access to a document and a viewer through two getters.
 */
package com.rentatix.claptz.application.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;

public interface IOpener extends IProcessor {

	public IDocument getDocument();

	public IViewer getViewer();

}
