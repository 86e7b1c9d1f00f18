// Stand-in for the Eclipse Nebula PShelf widget, which no registry serves.
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * How the headers of a {@link PShelf} look: their font and colour. The stand-in's headers are
 * plain labels, and the selected one is drawn in the same font as the others.
 */
public class RedmondShelfRenderer {

	private Font font;

	private Color foreground;

	public Font getFont() {
		return font;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public void setSelectedFont(Font selectedFont) {
	}
}
