// Stand-in for the Eclipse Nebula PShelf widget, which no registry serves.
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * An item of a {@link PShelf}: a header (a label with image and text, in the renderer's font and
 * colour) and a body, which takes the item's content.
 */
public class PShelfItem {

	private final Composite body;

	private final CLabel header;

	public PShelfItem(final PShelf parent, int style) {
		header = new CLabel(parent, SWT.NONE);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		RedmondShelfRenderer renderer = parent.getRenderer();
		if (renderer.getFont() != null) {
			header.setFont(renderer.getFont());
		}
		if (renderer.getForeground() != null) {
			header.setForeground(renderer.getForeground());
		}
		header.addListener(SWT.MouseUp, event -> parent.setSelection(this));
		body = new Composite(parent, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		parent.add(this);
	}

	public Composite getBody() {
		return body;
	}

	public void setImage(Image image) {
		header.setImage(image);
	}

	public void setText(String text) {
		header.setText(text);
	}
}
