package com.rentatix.pdf.functor.common;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;

import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.IFunctorCall;

/**
 * Answers whether the receiver, or else the subject of the application window, is a PDF viewer
 * that passes {@link #checkPDFViewer(AbstractPDFViewer)}.
 */
public class IsPDFViewerPredicate extends CommonFunctor {

	protected boolean checkPDFViewer(AbstractPDFViewer pdfViewer) {
		return true;
	}

	public Object perform(IFunctorCall call) {
		Object viewer = call.getReceiver();
		if (!(viewer instanceof AbstractPDFViewer)) {
			IApplicationWindow window = ApplicationTools.getApplicationWindow(call.getArgs());
			viewer = window == null ? null : window.getSubject();
		}
		return Boolean.valueOf(viewer instanceof AbstractPDFViewer && checkPDFViewer((AbstractPDFViewer) viewer));
	}
}
