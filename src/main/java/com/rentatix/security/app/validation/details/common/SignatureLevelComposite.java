/*
 * Banner that shows a state node's icon next to its name in bold on a tinted background. A null
 * node or a null name leaves the composite empty, with no layout and no children. Otherwise it
 * creates its own Color and, through the label, its own bold Font. It then registers a dispose
 * listener that frees both resources.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.digsig.SignatureStateImages;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.cwt.swt.image.ISwtImage;
import de.obvara.tools.enumeration.common.EnumIconSize;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SignatureLevelComposite extends Composite {

	private final StateNode stateNode;
	private Color backgroundColor = null;
	private Font boldFont;

	public SignatureLevelComposite(Composite parent, StateNode stateNode) {
		super(parent, SWT.NONE);
		this.stateNode = stateNode;
		// The node's name is what the banner shows as the level text.
		String sigLevel = (stateNode == null) ? null : stateNode.getName();
		if (sigLevel == null) {
			// Returning early skips the layout, the widgets and the dispose listener; no Color or
			// Font has been created yet, so there is nothing to free.
			return;
		}
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		setLayout(layout);

		// This Color (RGB 255,255,220) belongs to this widget and must be disposed; onDispose does
		// that.
		backgroundColor = new Color(getDisplay(), 255, 255, 220);
		setBackground(backgroundColor);

		// Image
		Label imageLabel = new Label(this, SWT.NONE);
		imageLabel.setImage(getImageForState());
		imageLabel.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));
		// Labels get the background set on them explicitly so they match the tinted composite.
		imageLabel.setBackground(backgroundColor);

		// Signature level text
		Label text = new Label(this, SWT.CENTER);
		text.setText(sigLevel);
		text.setBackground(backgroundColor);
		text.setFont(getBoldFont());
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
	}

	protected Font getBoldFont() {
		if (boldFont == null) {
			// Built from the first FontData of the current font, keeping its name and height and
			// switching the style to bold. The font is created once and cached until onDispose
			// frees it.
			FontData fontData = getFont().getFontData()[0];
			boldFont = new Font(getDisplay(), fontData.getName(),
					fontData.getHeight(), SWT.BOLD);
		}
		return boldFont;
	}

	protected Image getImageForState() {
		ISwtImage image = null;
		if (stateNode == null) {
			// Without a node, the MEDIUM-sized empty image from SignatureStateImages is used
			// instead.
			image = (ISwtImage) SignatureStateImages.instance().getEmpty()
					.getImage(EnumIconSize.MEDIUM);
		} else {
			image = stateNode.getImage(EnumIconSize.MEDIUM);
		}
		return image.getImage(getDisplay());
	}

	protected void onDispose() {
		// The isDisposed checks keep a second call from disposing a resource twice; fields still
		// null were never created.
		if (backgroundColor != null && !backgroundColor.isDisposed()) {
			backgroundColor.dispose();
		}

		if (boldFont != null && !boldFont.isDisposed()) {
			boldFont.dispose();
		}

	}
}
