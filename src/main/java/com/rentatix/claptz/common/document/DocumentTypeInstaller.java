package com.rentatix.claptz.common.document;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

/**
 * The IExtensionPointInstaller installing a {@link DeferredDocumentOutlet}
 * that registers the declared document types on demand.
 * 
 */
public class DocumentTypeInstaller extends ExtensionPointInstallerAdapter {

	/**
	 * @see com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter#basicInstall(com.rentatix.claptz.stage.extension.IExtensionPoint)
	 */
	protected void basicInstall(IExtensionPoint extensionPoint) {
		// Installing the extension point only installs the deferred outlet, replacing any outlet
		// set before. The declared types are read when the outlet is first queried.
		DocumentOutlet.set(new DeferredDocumentOutlet());
	}

}
