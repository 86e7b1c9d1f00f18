/*
 * Supplies the license-loading extension point installer with a loader: createLoader returns the
 * loader of the shared license repository, so installed licenses end up in that single repository.
 */
package com.rentatix.claptz.common.license;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerLoaderAdapter;

import de.obvara.tools.file.Loader;
import de.obvara.tools.license.LicenseRepository;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Logger;

public class LicenseInstaller extends ExtensionPointInstallerLoaderAdapter {
	public static final String XP_LICENSES = "com.rentatix.claptz.license.load"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;


	public LicenseInstaller() {
		super();
	}

	protected Loader createLoader() {
		return LicenseRepository.get().getLoader();
	}

}
