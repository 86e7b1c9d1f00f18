/*
 * Abstract base for document decryption wizards: the constructor hands the factory and args to the
 * common wizard and then sets the default image name, and two preference keys are exposed as
 * constants.
 */
package com.rentatix.security.document.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;

abstract public class CommonDocumentDecryptorWizard extends CommonWizard
		implements IDocumentDecryptorWizard {

	private final static String DEFAULT_IMAGE_NAME = "icons/decrypt";

	// Preference IDs
	public static final String PREF_DLG_TOGGLE_HIDE_DEVICE_SELECTION = "dlgToggleHideDeviceSelection"; //$NON-NLS-1$

	public static final String PREF_COMMON = "/com.rentatix.prefs.security.crypt.wizard/encryption/common"; //$NON-NLS-1$

	public CommonDocumentDecryptorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		// Set in the constructor so each subclass starts with the decrypt icon unless it sets
		// another image later.
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

}
