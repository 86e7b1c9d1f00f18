/*
 * Row showing a state node's icon beside its wrapped, read-only display message. Any popup menu is
 * attached to the composite and to both child widgets. Whenever the composite's background
 * changes, the text field's background is updated to match.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.claptz.tools.ui.swt.IMenuCustomizer;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.digsig.SignatureStateImages;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.cwt.swt.image.ISwtImage;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SignatureStateComposite extends Composite {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private IStateNode state;

	private Label stateImage;
	private Text stateText;

	public SignatureStateComposite(Composite parent, IStateNode state) {
		super(parent, SWT.NONE);
		this.state = state;
		initialize();
	}

	protected Image getImageForState() {
		ISwtImage image = null;
		// Only StateNode instances provide an icon; other IStateNode types and null fall back to
		// the MEDIUM-sized empty image.
		if (state instanceof StateNode) {
			image = ((StateNode) state).getImage(EnumIconSize.MEDIUM);
		} else {
			image = (ISwtImage) SignatureStateImages.instance().getEmpty()
					.getImage(EnumIconSize.MEDIUM);
		}
		return image.getImage(getDisplay());
	}

	private void initialize() {
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);

		stateImage = new Label(this, SWT.NONE);
		stateImage.setImage(getImageForState());
		stateImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,
				false, false));

		// A read-only Text, unlike a Label, lets the user select and copy the message, and
		// SWT.WRAP breaks long messages.
		stateText = new Text(this, SWT.WRAP | SWT.READ_ONLY);
		String msg = Msg
				.getString("SignatureStateComposite.state.defaultValue"); //$NON-NLS-1$
		// With no node, the default message from the bundle is shown.
		if (state != null) {
			msg = state.getDisplayMessage();
		}
		stateText.setText(msg);

		// Copies the composite's background so the read-only text doesn't use its own default
		// background.
		stateText.setBackground(getBackground());
		stateText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
	}

	public void registerPopupMenu(IMenuCustomizer customizer) {
		// Attaching the menu to the composite and to both children makes it open wherever the user
		// right-clicks on the row.
		SWTStageTools.createDynamicPopupMenu(this, customizer);
		SWTStageTools.createDynamicPopupMenu(stateText, customizer);
		SWTStageTools.createDynamicPopupMenu(stateImage, customizer);
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// Keeps the text field's background the same as the composite's after every background
		// change; stateText must already exist when this runs.
		stateText.setBackground(getBackground());
	}
}
