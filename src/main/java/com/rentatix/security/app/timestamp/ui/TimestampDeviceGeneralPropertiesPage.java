/*
 * Shows a device's id in one labelled text field and writes it back to the device on commit. An
 * empty id makes the commit fail, so the device keeps its old id and the superclass commit is
 * skipped. The page applies only when the properties context holds a CommonDevice. createControl
 * fills the field from that device right after building it.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;
import com.rentatix.claptz.common.properties.PropertiesContext;

import de.obvara.security.device.common.CommonDevice;
import de.obvara.swt.viewer.common.TextViewer;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class TimestampDeviceGeneralPropertiesPage extends
		CommonPropertiesPage<CommonDevice> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Created in createControl, so updateView and pageCommit need createControl to have run first.
	 */
	private TextViewer cId;

	public TimestampDeviceGeneralPropertiesPage() {
		super(Msg.getString("TimestampDeviceGeneralPropertiesPage.title"));
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		Label label0 = new Label(composite, SWT.NONE);
		label0.setText(Msg.getString("TimestampDeviceGeneralPropertiesPage.labelName"));

		cId = new TextViewer(composite, SWT.BORDER);
		Control control = cId.getControl();
		// Horizontal fill with grab gives the field the rest of the width in the second grid
		// column, beside the label.
		control.setLayoutData(new GridData(SWT.FILL, 0, true, false));

		updateView();
	}

	@Override
	protected boolean pageCommit() {
		boolean result = true;
		// An empty value fails the commit before anything is written.
		if (StringTools.isEmpty((String) cId.getValue()))
			result = false;
		if (result) {
			getObject().setId((String) cId.getValue());
			result = super.pageCommit();
		}
		return result;
	}

	@Override
	public boolean supports(PropertiesContext context) {
		if (!super.supports(context)) {
			return false;
		}
		Object object = context.getObject();
		return object instanceof CommonDevice;
	}

	protected void updateView() {
		CommonDevice object = getObject();
		cId.setValue(object.getId());
	}
}
