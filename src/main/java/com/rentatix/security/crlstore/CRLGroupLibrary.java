package com.rentatix.security.crlstore;

import org.eclipse.swt.widgets.Composite;

/**
 * The root of the CRL store's tree; its children are the CRL containers.
 */
public class CRLGroupLibrary extends CRLGroupNode {

	public CRLGroupLibrary() {
		super();
	}

	/**
	 * The library root has no control of its own.
	 */
	@Override
	public ICRLControl createControl(Composite parent, CRLStoreDialog dialog) {
		return null;
	}
}
