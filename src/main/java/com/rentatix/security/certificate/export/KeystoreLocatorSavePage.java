/*
 * A save page for picking a keystore target. Appending is offered only for JKS keystore locators,
 * and file names are resolved against the recently used save directory.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.application.common.ui.AppendableLocatorSaveControl;
import com.rentatix.application.common.ui.AppendableLocatorSavePage;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class KeystoreLocatorSavePage extends AppendableLocatorSavePage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public KeystoreLocatorSavePage(String pageName) {
		super(pageName);
	}

	@Override
	protected AppendableLocatorSaveControl basicCreateLocatorControl(
			Composite parent) {
		return new AppendableLocatorSaveControl(parent, SWT.NONE) {
			@Override
			protected boolean supportsAppend(ILocator locator) {
				// Append is offered only when the locator is recognised as a JKS keystore.
				return KeyStoreFacade.isJKS(locator);
			}
		};
	}

	@Override
	protected File expandFile(File file) {
		// For example, with "certs" as the recent save location, the file "keys.jks" becomes
		// "certs/keys.jks". When nothing has been remembered yet, the stage base directory is used
		// instead.
		return new File(CertificateEnvironment.get().getRecentSaveLocation(),
				file.getPath());
	}
}
