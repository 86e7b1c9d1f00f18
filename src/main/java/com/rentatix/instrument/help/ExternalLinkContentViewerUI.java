/*
 * Web links (http and https) open in the desktop's browser instead of the JavaHelp content viewer.
 * Any other link loads in the viewer as before, and so does a web link the desktop cannot browse.
 */
package com.rentatix.instrument.help;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Shows help topics; a link to a web page is opened in the desktop's browser instead.
 */
public class ExternalLinkContentViewerUI extends BasicContentViewerUI {

	/**
	 * The cast fails for any component that is not a JHelpContentViewer.
	 */
	public static ComponentUI createUI(JComponent component) {
		return new ExternalLinkContentViewerUI((JHelpContentViewer) component);
	}

	public ExternalLinkContentViewerUI(JHelpContentViewer viewer) {
		super(viewer);
	}

	@Override
	protected void linkActivated(URL url) {
		String protocol = url.getProtocol();
		if (("http".equals(protocol) || "https".equals(protocol)) && Desktop.isDesktopSupported()) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				Desktop.getDesktop().browse(url.toURI());
				return;
			} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
				PACKAGE.Log.warning("can't open " + url + " in a browser"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Reached for non-web links, when the desktop is unsupported, or after a failed browse, so
		// the viewer still shows the page.
		super.linkActivated(url);
	}
}
