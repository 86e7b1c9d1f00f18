/*
 * Extension point installer that adds nothing to the behaviour of ExtensionPointInstallerAdapter.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;

public class SignatureContainerValidatorInstaller extends ExtensionPointInstallerAdapter {

}
