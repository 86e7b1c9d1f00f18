/*
 * Base wizard for document encryption that shows a success message after the inherited processing
 * succeeds, and lets the user suppress that message. When the wizard factory supports preferences,
 * the dialog's toggle is bound to a stored boolean. It is stored under the PREF_COMMON node with
 * the key PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS, so the user's choice persists. Otherwise the toggle
 * is set to false.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.BooleanPrefValueHolder;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;

public abstract class CommonDocumentEncryptorWizard extends CommonWizard implements IDocumentEncryptorWizard {

	private static final String DEFAULT_IMAGE_NAME = "icons/encrypt";

	public final static String PREF_COMMON =
		"/com.rentatix.prefs.security.crypt.wizard/encryption/common";

	public final static String PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS = "dlgToggleDontShowSuccess";

	private MessageBundle Msg = PACKAGE.Messages;

	public CommonDocumentEncryptorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	@Override
	protected boolean process() throws FunctorInvocationException {
		String title;
		String message;
		Dialog dlg;
		// The inherited result is returned unchanged; the dialog only gives feedback and never
		// alters the outcome.
		boolean result = super.process();

		if (result) {
			title = Msg.getString("CommonDocumentEncryptorWizard.TitleSuccess");

			message = Msg.getString("CommonDocumentEncryptorWizard.MessageSuccess");

			// Encryption was successful, display success dialog if user has not turned it off
			if (getWizardFactory() instanceof IPreferencesSupport) {
				dlg = MessageDialog.createOk(null, title, message, null, false);
				IPreferences prefs =
					PreferencesFactory.get().getRoot().node(PREF_COMMON);
				// The preference holder reads false when nothing is stored yet, so the dialog
				// shows until the user turns the toggle on.
				dlg.setToggleValue(new BooleanPrefValueHolder(prefs,
						PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS, false));
			} else {
				dlg = MessageDialog.createOk(null, title, message);
				// Without preference support the toggle cannot be stored, so it stays off and the
				// dialog opens after each success.
				dlg.setToggleValue(false);
			}
			dlg.openIfToggleOff();
		}
		return result;
	}
}
