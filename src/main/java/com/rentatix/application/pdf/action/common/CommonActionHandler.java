package com.rentatix.application.pdf.action.common;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

import de.obvara.pdf.app.action.IActionHandler;
import de.obvara.pdf.app.action.TriggerEvent;

/**
 * Base of the handlers of PDF actions that work on the document of the processor (usually its
 * viewer) in which the action was set off.
 */
public abstract class CommonActionHandler implements IActionHandler {

	/**
	 * @return The document processor the event happened in, or <code>null</code>
	 */
	protected IDocumentProcessor getDocumentProcessor(TriggerEvent event) {
		Object context = event.getContext();
		return (context instanceof IDocumentProcessor) ? (IDocumentProcessor) context : null;
	}

}
