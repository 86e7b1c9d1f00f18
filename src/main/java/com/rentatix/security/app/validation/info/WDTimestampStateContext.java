/*
 * Contributes a popup entry for timestamp state details. declareActions registers a
 * StateDetailAction built with this factory, and the popup builder adds that action's trigger
 * inside a nested group whose visibility is bound to an IVSTimestamp selection check. getState
 * reduces a selection to its element only when it holds exactly one IVSTimestamp, and supports
 * accepts only SignatureInfo keys.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.application.contribution.CommonWidgetDefinitionsFactory;
import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;
import com.rentatix.security.app.validation.StateDetailAction;

import de.obvara.security.validation.IVSTimestamp;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Logger;

public class WDTimestampStateContext extends CommonWidgetDefinitionsFactory {
	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The action is registered under the id "StateDetailAction", which the popup trigger refers
	 * to, so the trigger depends on this registration.
	 */
	protected void declareActions(IActionRegistry registry) {
		registry
				.registerAction(new StateDetailAction(this));
	}

	@Override
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder builder) {
		super.declareWidgetDefinitionsPopup(builder);
		{
			// top group
			builder.startGroup("top", "flat; separator");
			{
				// The inner group's "visible" value is isSelection over IVSTimestamp with bounds 1
				// and 1, so the trigger shows or hides with the selection.
				builder.startGroup(null, "flat; separator").setValue("visible",
						isSelection(IVSTimestamp.class, 1, 1));
				builder.createTrigger("StateDetailAction"); //$NON-NLS-1$
				builder.endGroup();
			}
			{
				// Closes the "top" group opened above; each startGroup needs a matching endGroup.
				builder.endGroup();
			}
		}
	}

	protected IVSTimestamp getState(ISelection selection) {
		// A null selection, an empty one or one with two or more elements all yield null, as does
		// a single element of another type.
		if ((selection == null) || selection.getSize() != 1) {
			return null;
		}
		Object o = selection.getFirstElement();
		if (!(o instanceof IVSTimestamp)) {
			return null;
		}
		return (IVSTimestamp) o;
	}

	protected boolean supports(Object key, Object target) {
		return (key instanceof SignatureInfo);
	}

}
