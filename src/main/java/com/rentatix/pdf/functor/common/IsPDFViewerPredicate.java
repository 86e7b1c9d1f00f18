package com.rentatix.pdf.functor.common;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.IFunctorCall;

/**
 * A predicate on a PDF viewer: the receiver of the call, the viewer of the contribution item that
 * is the receiver, or else the subject of the application window; subclasses check the viewer
 * further in {@link #checkPDFViewer(AbstractPDFViewer)}.
 */
public class IsPDFViewerPredicate extends CommonFunctor {

	protected boolean checkPDFViewer(AbstractPDFViewer pdfViewer) {
		return true;
	}

	public Object perform(IFunctorCall call) {
		Object viewer = call.getReceiver();
		if (!(viewer instanceof AbstractPDFViewer) && viewer instanceof IAttributeSupport) {
			viewer = WidgetContributionTools.getProcessor(call);
		}
		if (!(viewer instanceof AbstractPDFViewer)) {
			IApplicationWindow window = ApplicationTools.getApplicationWindow(call.getArgs());
			viewer = window == null ? null : window.getSubject();
		}
		return Boolean.valueOf(viewer instanceof AbstractPDFViewer && checkPDFViewer((AbstractPDFViewer) viewer));
	}
}
