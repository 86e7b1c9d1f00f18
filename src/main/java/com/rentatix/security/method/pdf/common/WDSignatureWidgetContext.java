/*
 * Contributes the signature-related actions and their popup menu entries for PDF viewers. Actions
 * are registered as objects first; the triggers in two separated groups then refer to them by ID
 * and are made visible by selection type: validation for an AcroForm field, signed-version and
 * state-detail for a signature-entry state, and clearing for either.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.contribution.CommonWidgetDefinitionsFactory;
import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;
import com.rentatix.document.pdf.PDFViewer;
import com.rentatix.security.app.validation.ShowSignedVersionAction;
import com.rentatix.security.app.validation.StateDetailAction;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.Predicates;

public class WDSignatureWidgetContext extends CommonWidgetDefinitionsFactory {

	@Override
	protected void declareActions(IActionRegistry registry) {
		// Each action is created with this factory as owner; the trigger IDs below must equal the
		// IDs these actions register under, as SignatureValidateAction.ID and
		// SignatureClearAction.ID do.
		registry.registerAction(new ShowSignedVersionAction(this));
		registry.registerAction(new StateDetailAction(this));
		registry.registerAction(new SignatureClearAction(this));
		registry.registerAction(new SignatureValidateAction(this));
	}

	@Override
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder builder) {
		// Inherited popup entries are declared first, so these groups follow them.
		super.declareWidgetDefinitionsPopup(builder);

		builder.startGroup("top", "flat; separator");
		{
			builder.startGroup(null, "flat; separator");
			{
				builder.createTrigger(SignatureValidateAction.ID).setValue(
						"visible",
						isSelection(PDAcroFormField.class, 1,
								1));
				builder.createTrigger("ShowSignedVersionAction").setValue(
						"visible",
						isSelection(IVSSignatureEntry.class, 1,
								1));

				builder.createTrigger("StateDetailAction").setValue("visible",
						isSelection(IVSSignatureEntry.class, 1,
								1));
			}
			builder.endGroup();
		}
		builder.endGroup();
		builder.startGroup("bottom", "flat; separator");
		{
			builder.startGroup(null, "flat; separator");
			{
				// Visible for either selection type, matching the two kinds of element
				// WidgetSignatureHandler puts into the popup selection.
				builder.createTrigger(SignatureClearAction.ID).setValue(
						"visible",
						Predicates.or(new IMethodHandler[] {
								isSelection(IVSSignatureEntry.class, 1, 1),
								isSelection(PDAcroFormField.class, 1, 1) }));
			}
			builder.endGroup();
		}
		builder.endGroup();
	}

	@Override
	protected boolean supports(Object context, Object security) {
		// Only PDFViewer contexts get these contributions; the security argument is not consulted.
		if (context instanceof PDFViewer) {
			return true;
		}
		return false;
	}

}
