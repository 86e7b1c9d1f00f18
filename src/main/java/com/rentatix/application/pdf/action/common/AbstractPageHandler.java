/*
 * Base class for actions that move the viewed page. process hands the event's context to
 * selectPage only when the context implements IPageSupport, and does nothing otherwise.
 */
package com.rentatix.application.pdf.action.common;

import com.rentatix.claptz.application.processor.IPageSupport;

import de.obvara.pdf.app.action.TriggerEvent;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.cos.COSObject;

public abstract class AbstractPageHandler extends CommonActionHandler {

	public static final COSName CN_Name_NextPage = COSName.constant("NextPage"); //$NON-NLS-1$

	public void process(TriggerEvent event, COSObject action) {
		Object currentContext = event.getContext();
		if (currentContext instanceof IPageSupport) {
			selectPage((IPageSupport) currentContext);
		}
	}

	/**
	 * Subclasses choose the page to show. The instanceof check in process means the argument is
	 * never null.
	 */
	protected abstract void selectPage(IPageSupport viewer);

}
