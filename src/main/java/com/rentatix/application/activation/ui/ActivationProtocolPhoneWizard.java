/*
 * Phone variant of the activation protocol wizard: after the base start it appends a summary page.
 * It supplies a fixed error text and a summary text that embeds the support phone number read from
 * the main preferences.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.PreferencesFactory;

public class ActivationProtocolPhoneWizard extends ActivationProtocolWizard {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public ActivationProtocolPhoneWizard(IWizardFactory wizardFactory,
			IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName("icons/activation"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// Added after super.basicStart so the summary page comes after any pages the base start
		// adds.
		addPage(new ActivationSummaryPage("ActivationSummaryPage")); //$NON-NLS-1$
	}

	@Override
	public String getErrorPageText() {
		String text = Msg
				.getString("ActivationProtocolPhoneWizard.ErrorPageText"); //$NON-NLS-1$
		return text;
	}

	@Override
	public String getSummaryPageText() {
		// The phone number comes from the "phone" key of the main preferences' "support" node.
		String phone = PreferencesFactory.get().getMain().node("support").get(
				"phone");

		String text = Msg.getString(
				"ActivationProtocolPhoneWizard.SummaryPageText", phone); //$NON-NLS-1$
		return text;
	}
}
