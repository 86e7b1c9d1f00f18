/*
 * Detail control for a certificate-path validation state. It adds one row, the validation model
 * name, to the main properties inherited from CommonStateControl.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class CertificatePathStateControl extends CommonStateControl {
	static private final MessageBundle Msg = PACKAGE.Messages;

	public CertificatePathStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	@Override
	protected IInfoSet getMainProperties() {
		InfoSet infoSet = new InfoSet();

		// The inherited rows come first, so the model row always appears after them.
		infoSet.addInfos(super.getMainProperties());

		Info info;

		// "-" is the shown value when the state reports no model name; any non-null name replaces
		// it. The cast requires the node's state to be an IVSCertificatePath.
		info = new Info(Msg.getString("CertificatePathStateControl.LabelValidationModel"), "-"); //$NON-NLS-1$
		String modelName = ((IVSCertificatePath) getNode().getState())
				.getValidationModel();
		if (modelName != null) {
			info.setText(modelName);
		}
		infoSet.addInfo(info);

		return infoSet;
	}

}
