/*
 * Hosts the activation wizard: a welcome page, a protocol selection page and an error page, plus a
 * nested protocol wizard chosen at run time. Choosing "online" or "phone" through
 * setActivationProtocol swaps in a freshly created nested wizard, built from the args stored under
 * "protocolProcessorArgs". Finishing copies that nested wizard's result args back under the same
 * key. Error text comes from the nested wizard when one exists.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class ActivationWizard extends CommonWizard {
	protected static final int LABELINDENT = 20;

	protected static final int MAXLABELWIDTH = 400;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Opens the wizard through the factory registered under ActivationWizardFactory.ID with empty
	 * args. Cancellation and other exceptions end the call without propagating.
	 */
	public static void openActivationWizard() {
		try {
			WizardTools.processWizardFactoryId(
					ActivationWizardFactory.ID, Args.create());
		} catch (WizardCancelled e) {
			// ignore
		} catch (Exception e) {
		}
	}

	private ActivationProtocolWizard activationProtocolWizard;

	public ActivationWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/activation");
	}

	// exceptions are always handled by this wizard itself
	protected boolean basicCanHandleLocal(Exception e) {
		return true;
	}

	@Override
	protected boolean basicPerformFinish() {
		if (activationProtocolWizard != null) {
			IArgs resultArgs = activationProtocolWizard.getResultArgs();
			// Stored under the key the create methods read as their starting args.
			getArgs().put("protocolProcessorArgs", resultArgs);
		}
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new ActivationWelcomePage("ActivationWelcomePage"));
		addPage(new ActivationProtocolSelectionPage(
				"ActivationProtocolSelectionPage"));
		setErrorPage(new ActivationErrorPage("ActivationErrorPage"));
	}

	protected ActivationProtocolWizard createActivationOnlineWizard() {
		try {
			// Falls back to empty args when nothing is stored under the key yet.
			IArgs args = ArgTools.getArgs(getArgs(), "protocolProcessorArgs",
					Args.create());
			return (ActivationProtocolOnlineWizard) WizardTools
					.createWizard(
							ActivationProtocolOnlineWizardFactory.ID,
							args);
		} catch (ObjectCreationException e) {
			return null;
		}
	}

	protected ActivationProtocolWizard createActivationPhoneWizard() {
		try {
			IArgs args = ArgTools.getArgs(getArgs(), "protocolProcessorArgs",
					Args.create());
			return (ActivationProtocolPhoneWizard) WizardTools
					.createWizard(
							ActivationProtocolPhoneWizardFactory.ID,
							args);
		} catch (ObjectCreationException e) {
			return null;
		}
	}

	public String getActivationProtocol() {
		return (String) getArgs().get("protocol");
	}

	public String getErrorPageText() {
		// Precedence: nested wizard text first, then a generic unknown-error message when no
		// exception is recorded, then the exception's localized message.
		if (activationProtocolWizard != null) {
			return activationProtocolWizard.getErrorPageText();
		}
		if (getException() == null) {
			return Msg.getString("ActivationWizard.ErrorUnknown");
		}
		return getException().getLocalizedMessage();
	}

	public void setActivationProtocol(String protocol) {
		getArgs().put("protocol", protocol);
		// The previous nested wizard is removed first, so at most one is attached at a time. Any
		// protocol other than "online" or "phone", including null, leaves none.
		if (activationProtocolWizard != null) {
			removeWizard(activationProtocolWizard);
		}
		activationProtocolWizard = null;
		if ("online".equals(protocol)) {
			activationProtocolWizard = createActivationOnlineWizard();
			if (activationProtocolWizard != null) {
				activationProtocolWizard.setLaunchProcessor(true);
				addWizard(activationProtocolWizard);
			}
		} else if ("phone".equals(protocol)) {
			activationProtocolWizard = createActivationPhoneWizard();
			if (activationProtocolWizard != null) {
				activationProtocolWizard.setLaunchProcessor(true);
				addWizard(activationProtocolWizard);
			}
		}
	}
}
