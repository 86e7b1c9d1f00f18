/*
 * Container node for a named group of certificates. Its editor is a CertificateGroupControl, and
 * its tree icon is "icons/folder".
 */
package com.rentatix.security.certstore;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

public class CertificateGroupNode extends CertificateContainerNodeBase {
	public CertificateGroupNode() {
		super();
	}

	/**
	 * A transient group, together with everything under it, is skipped by
	 * CertificateGroupLibrarySerializer.
	 */
	public CertificateGroupNode(boolean isTransient) {
		super(isTransient);
	}

	@Override
	public ICertificateControl createControl(Composite parent,
			IShellProvider shellProvider) {
		return new CertificateGroupControl(parent, this);
	}

	@Override
	public String getIconName() {
		return "icons/folder";
	}
}
