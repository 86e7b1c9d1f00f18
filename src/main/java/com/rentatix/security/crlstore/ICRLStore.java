package com.rentatix.security.crlstore;

import com.rentatix.claptz.application.model.IApplicationWindow;

/**
 * The CRL store as the application sees it.
 */
public interface ICRLStore {

	/**
	 * Open the store's dialog for the window.
	 */
	public void open(IApplicationWindow window);
}
