package com.rentatix.pdf.functor.common;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.application.pdf.common.AbstractPDFViewer;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.IFunctorCall;

/**
 * A predicate on a PDF viewer: the receiver of the call, or the viewer of the contribution item
 * that is the receiver. Any other receiver fails it; subclasses check the viewer further.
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
		return Boolean.valueOf(viewer instanceof AbstractPDFViewer && checkPDFViewer((AbstractPDFViewer) viewer));
	}
}
