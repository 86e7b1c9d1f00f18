// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.net;

import de.obvara.swt.viewer.common.Viewer;

import javax.net.ssl.HostnameVerifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Chooses the host name check of an HTTPS connection: the default one (value null), or one that
 * accepts any host name.
 */
public class HostnameVerifierViewer extends Viewer<HostnameVerifier> {

	/**
	 * Accepts every host name.
	 */
	public static final HostnameVerifier ACCEPT_ALL = (hostname, session) -> true;

	private Button button;

	public HostnameVerifierViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		basicSetValue(button.getSelection() ? ACCEPT_ALL : null);
	}

	@Override
	protected void basicUpdateView() {
		button.setSelection(basicGetValue() != null);
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		button = new Button(parent, style | SWT.CHECK);
		button.setText("Accept any host name"); //$NON-NLS-1$
		button.addListener(SWT.Selection, event -> updateModel());
		return button;
	}
}
