/*
 * Detail control for a qualification validation state. It adds a validity-policy row to the
 * inherited main properties.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSQualification;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class DefaultQualificationStateControl extends CommonStateControl {
	static private final MessageBundle Msg = PACKAGE.Messages;

	public DefaultQualificationStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	@Override
	protected IInfoSet getMainProperties() {
		InfoSet infoSet = new InfoSet();

		infoSet.addInfos(super.getMainProperties());

		Info info;

		// "-" is the shown value when the state has no validity policy; any non-null policy
		// replaces it.
		info = new Info(Msg.getString("DefaultQualificationStateControl.LabelValidityPolicy"), "-"); //$NON-NLS-1$
		String value = getState().getValidityPolicy();
		if (value != null) {
			info.setText(value);
		}
		infoSet.addInfo(info);

		return infoSet;
	}

	/**
	 * Casts the node itself, so this control works only with a DefaultQualificationStateNode whose
	 * state is an IVSQualification.
	 */
	protected IVSQualification getState() {
		return (IVSQualification) ((DefaultQualificationStateNode) getNode())
				.getState();
	}
	
}
