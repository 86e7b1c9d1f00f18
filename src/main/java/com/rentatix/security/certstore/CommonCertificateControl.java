/*
 * Keeps the UI component that a certificate control sets, disposes of it along with the control,
 * and makes submit a no-op.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.common.ui.IComponent;

/**
 * The common base class for implementing a certificate control.
 */
public abstract class CommonCertificateControl implements ICertificateControl {

	private IComponent component;

    @Override
	public void dispose() {
		// Dispose does nothing if setComponent was never called.
		if (getComponent() != null) {
			getComponent().dispose();
		}
	}

	public IComponent getComponent() {
		return component;
	}

    @Override
	public void submit() {
	}

	protected void setComponent(IComponent component) {
		this.component = component;
	}

}
