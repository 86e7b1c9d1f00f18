package com.rentatix.claptz.common.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;

/**
 * A processor linked to a document.
 */
public interface IDocumentProcessor extends IProcessor {

	/**
	 * ARG: The document to link the processor to.
	 */
	String ARG_DOCUMENT = "document"; //$NON-NLS-1$

	/**
	 * ARG: A hash of the document, in order to detect changes.
	 */
	String ARG_DOCUMENTHASH = "documentHash"; //$NON-NLS-1$

	/**
	 * CommonDocumentProcessor returns null here once its resources are released.
	 */
	public IDocument getDocument();

	public String getLongName();

	public String getShortName();

}
