/*
 * Handles ResetForm actions. It returns quietly when there is no processor or document, or when
 * the document is not a PDDocument. Otherwise it resets fields through a form handler from the
 * global FormHandlerFactory and redraws the view part's component if one exists.
 */
package com.rentatix.application.pdf.action.common;

import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.pdf.app.acroform.FormHandlerFactory;
import de.obvara.pdf.app.action.TriggerEvent;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.cos.COSObject;
import de.obvara.pdf.pd.PDActionResetForm;
import de.obvara.pdf.pd.PDDocument;

import java.util.List;

public class ResetFormHandler extends CommonActionHandler {

	public static final COSName TYPE = COSName.constant("ResetForm"); //$NON-NLS-1$

	public COSName getActionType() {
		return TYPE;
	}

	public void process(TriggerEvent event, COSObject action) {
		IDocumentProcessor dp = getDocumentProcessor(event);
		if (dp == null) {
			return;
		}
		IDocument document = dp.getDocument();
		if (document == null) {
			return;
		}
		if (!(document.getImpl() instanceof PDDocument)) {
			return;
		}
		PDDocument pdDocument = (PDDocument) document.getImpl();
		PDActionResetForm pdAction = (PDActionResetForm) PDActionResetForm.META
				.createFromCos(action);
		// A null field list resets every field. Otherwise the list and isExclude go to the
		// handler, which resets either the listed fields or all others.
		List fields = pdAction.getFields();
		if (fields == null) {
			FormHandlerFactory.get().createFormHandler(pdDocument, null)
					.resetFields();
		} else {
			FormHandlerFactory.get().createFormHandler(pdDocument, null)
					.resetFields(fields, pdAction.isExclude());
		}

		// The redraw makes the reset values visible, and it is skipped when the processor has no
		// component.
		if (dp instanceof IViewPart) {
			IViewPart viewDp = (IViewPart) dp;
			if (viewDp.getComponent() != null) {
				((IComponent) viewDp.getComponent()).redraw();
			}
		}
	}
}
