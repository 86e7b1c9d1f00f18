/*
 * Handles Hide actions. It reads the targets under T and the flag under H, sets or clears the
 * hidden flag on each target's annotations, and then redraws the component when the processor is a
 * view part that has one. updateObject dispatches on the target's runtime type and recurses
 * through arrays, so arrays may hold dictionaries, names or further arrays.
 */
package com.rentatix.application.pdf.action.common;

import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.pdf.app.action.TriggerEvent;
import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.cos.COSBoolean;
import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.cos.COSObject;
import de.obvara.pdf.cos.COSString;
import de.obvara.pdf.pd.PDAcroForm;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.Iterator;
import java.util.List;

public class HideHandler extends CommonActionHandler {
	private static final ILogger Log = PACKAGE.Log;

	public static final COSName TYPE = COSName.constant("Hide"); //$NON-NLS-1$

	public static final COSName DK_T = COSName.constant("T"); //$NON-NLS-1$

	public static final COSName DK_H = COSName.constant("H"); //$NON-NLS-1$

	public COSName getActionType() {
		return TYPE;
	}

	@Override
	public void process(TriggerEvent event, COSObject action) {
		IDocumentProcessor dp = getDocumentProcessor(event);
		COSDictionary actionCos = (COSDictionary) action;
		COSObject oTargets = actionCos.get(DK_T);
		// Hiding is the default: hide stays true unless the H entry yields a boolean value.
		boolean hide = true;
		COSBoolean oValue = actionCos.get(DK_H).asBoolean();
		if (oValue != null) {
			hide = oValue.booleanValue();
		}
		PDDocument doc = (PDDocument) dp.getDocument().getImpl();
		updateObject(oTargets, hide, doc);
		if (dp instanceof IViewPart) {
			IViewPart viewDp = (IViewPart) dp;
			if (viewDp.getComponent() != null) {
				((IComponent) viewDp.getComponent()).redraw();
			}
		}
	}

	/**
	 * Dispatches to the overloads below by runtime type. An object of none of these types,
	 * including null, is ignored.
	 */
	public void updateObject(COSObject cosObject, boolean hide, PDDocument doc) {
		if (cosObject instanceof COSArray) {
			updateObject((COSArray) cosObject, hide, doc);
		}
		if (cosObject instanceof COSDictionary) {
			updateObject((COSDictionary) cosObject, hide, doc);
		}
		if (cosObject instanceof COSString) {
			updateObject((COSString) cosObject, hide, doc);
		}
	}

	public void updateObject(COSArray cosArray, boolean hide, PDDocument doc) {
		for (Iterator i = cosArray.iterator(); i.hasNext();) {
			updateObject((COSObject) i.next(), hide, doc);
		}
	}

	/**
	 * A dictionary target is treated as an annotation dictionary, and its hidden flag is set
	 * directly.
	 */
	public void updateObject(COSDictionary cosDictionary, boolean hide,
			PDDocument doc) {
		PDAnnotation annotation = (PDAnnotation) PDAnnotation.META
				.createFromCos(cosDictionary);
		annotation.getFlags().setHidden(hide);
	}

	/**
	 * A string target names an AcroForm field, and every annotation of that field gets the flag.
	 * An unknown name is logged at WARN and skipped without an exception, so the remaining targets
	 * in an array are still processed.
	 */
	public void updateObject(COSString name, boolean hide, PDDocument doc) {
		String value = name.stringValue();
		PDAcroForm acroForm = doc.getAcroForm();
		PDAcroFormField field = acroForm.getField(value);
		if (field == null) {
			Log.log(Level.WARN,
					"Error hiding field " + name.stringValue() + ": field does not exist!"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		List<PDAnnotation> annotations = (List) field.getAnnotations();
		for (PDAnnotation annot : annotations) {
			annot.getFlags().setHidden(hide);
		}
	}

}
