/*
 * Shows content as read-only, wrapping text. setContent may be called before createComponent:
 * update does nothing until the StyledText exists, and createComponent calls update to show the
 * stored string.
 */
package com.rentatix.application.aspect;

import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.swt.SWTComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class TextAspectRenderer extends AspectRenderer {

	String contentString = ""; //$NON-NLS-1$

	StyledText text;

	public void createComponent(IComponent parentComponent) {
		Composite parent = (Composite) parentComponent.getImpl();
		text = new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP
				| SWT.READ_ONLY);

		setComponent(new SWTComponent(text));
		update();
	}

	public void setContent(Object content) {
		// Null content shows as an empty text; anything else shows its toString().
		this.contentString = content == null ? "" : content.toString(); //$NON-NLS-1$
		update();
	}

	protected void update() {
		if (text == null) {
			return;
		}
		text.setText(contentString);
	}
}
