/*
 * Root container of the group tree read from and written to the "groups" element; it has no
 * editor, so createControl returns null.
 */
package com.rentatix.security.certstore;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

public class CertificateGroupLibrary extends CertificateContainerNodeBase {

	public CertificateGroupLibrary() {
	}

	@Override
	public ICertificateControl createControl(Composite parent,
			IShellProvider shellProvider) {
		return null;
	}

}
