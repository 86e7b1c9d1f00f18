/*
 * Shows a dialog with the details of a validation state. The state is built into a node tree, and
 * the dialog is parented to the calling window's shell.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateDialog;
import com.rentatix.security.app.validation.details.StateNodeTools;

import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;

import org.eclipse.swt.widgets.Shell;

public class StateDetailAction extends ValidationStateAction {

	public static final String ID = "StateDetailAction";

	public StateDetailAction(Object source) {
		super(ID, source);
		setLabel(new Message(Msg, "StateDetailAction.label"));
	}

	@Override
	public Object perform(IFunctorCall call) {
		IApplicationWindow applicationWindow = ApplicationTools.getApplicationWindow(call.getArgs());
		Shell shell;
		// Without an application window in the call args, the dialog uses the default parent shell
		// instead.
		if (applicationWindow == null) {
			shell = SWTStageTools.getParentShellOrDefault();
		} else {
			IComponent component = applicationWindow.getComponent();
			shell = SWTStageTools.getShellOrDefault(component);
		}
		// The state from the call is turned into an IStateNode tree for StateDialog.
		IStateNode node = StateNodeTools.createNode(getState(call));
		StateDialog dlg = new StateDialog(shell, node);
		// The result of open is not used; the action always returns null.
		dlg.open();

		return null;
	}
}
