package com.rentatix.security.crlstore;

import com.rentatix.claptz.application.model.IApplicationWindow;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * The CRL store: its dialog shows the CRL library; the store is saved when the dialog closes.
 */
public class CRLStore implements ICRLStore {

	private CRLStoreDialog dialog;

	public CRLStore() {
		super();
	}

	/**
	 * The open dialog, or null.
	 */
	public CRLStoreDialog getDialog() {
		return dialog;
	}

	/**
	 * An open dialog is reused.
	 */
	public void open(IApplicationWindow window) {
		if (dialog != null && dialog.getShell() != null && !dialog.getShell().isDisposed()) {
			dialog.getShell().setActive();
			return;
		}
		dialog = new CRLStoreDialog(CRLStoreEnvironment.get().getCRLLibrary());
		dialog.open();
		dialog.getShell().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dialog = null;
				CRLStoreEnvironment.get().save();
			}
		});
	}
}
