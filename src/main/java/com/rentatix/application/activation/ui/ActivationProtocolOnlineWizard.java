/*
 * Runs the online activation wizard. After the base pages it adds a license-data page and a
 * summary page. It builds the summary text from the product key and optional e-mail arguments, and
 * turns the stored failure into a user message. process delegates to the base processing and shows
 * a success dialog only when that returns true. One service fault code also counts as success,
 * with a different message.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.application.activation.ActivationProcessor;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.wizard.IWizardFactory;

import de.obvara.biz.ws.server.onlineactivation.OnlineActivationException;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import jakarta.xml.ws.soap.SOAPFaultException;

public class ActivationProtocolOnlineWizard extends ActivationProtocolWizard {
	private static Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	public ActivationProtocolOnlineWizard(IWizardFactory wizardFactory,
			IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName("icons/activation"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new ActivationLicenseDataPage("ActivationLicenseDataPage")); //$NON-NLS-1$
		addPage(new ActivationSummaryPage("ActivationSummaryPage")); //$NON-NLS-1$
	}

	@Override
	public String getErrorPageText() {
		Exception e = getException();
		// Service faults are matched by numeric error code; any unlisted code falls through to the
		// generic message with the code filled in.
		if (e instanceof OnlineActivationException) {
			OnlineActivationException oae = (OnlineActivationException) e;
			// error codes reported by the activation service
			if (oae.getFaultInfo().getErrorCode() == 16777217) {
				return Msg.getString("ActivationProtocolOnlineWizard.ErrorProductKeyInvalid"); //$NON-NLS-1$
			} else if (oae.getFaultInfo().getErrorCode() == 33554433) {
				// Here this code shows the e-mail summary text, while process treats the same code
				// as a successful activation.
				return Msg.getString("ActivationProtocolOnlineWizard.SummaryEMail"); //$NON-NLS-1$
			} else if (oae.getFaultInfo().getErrorCode() == 16777218) {
				return Msg.getString("ActivationProtocolOnlineWizard.ErrorAlreadyUsed"); //$NON-NLS-1$
			} else if (oae.getFaultInfo().getErrorCode() == 2) {
				return Msg.getString("ActivationProtocolOnlineWizard.ErrorSystem"); //$NON-NLS-1$
			} else {
				return Msg
						.getString(
								"ActivationProtocolOnlineWizard.ErrorGeneric", oae.getFaultInfo().getErrorCode()); //$NON-NLS-1$
			}
		} else if (e instanceof SOAPFaultException) {
			SOAPFaultException soape = (SOAPFaultException) e;
			// When the fault has no cause, the fault itself is tested; it matches none of the IO
			// branches and so gives the generic message.
			Throwable t = soape.getCause() == null ? soape : soape.getCause();
			// ConnectException and SocketTimeoutException are both IOException subclasses, so they
			// must be checked before the IOException branch or they would get the plain IO
			// message.
			if (t instanceof ConnectException) {
				return Msg
						.getString("ActivationProtocolOnlineWizard.ErrorConnection"); //$NON-NLS-1$
			} else if (t instanceof SocketTimeoutException) {
				return Msg
						.getString("ActivationProtocolOnlineWizard.ErrorTimeout"); //$NON-NLS-1$
			} else if (t instanceof IOException) {
				return Msg.getString("ActivationProtocolOnlineWizard.ErrorIO"); //$NON-NLS-1$
			} else {
				return Msg
						.getString(
								"ActivationProtocolOnlineWizard.ErrorGeneric", e.getLocalizedMessage()); //$NON-NLS-1$
			}
		} else if (e instanceof LicenseException) {
			// Only this branch logs the exception, with its stack trace; the other branches just
			// return text.
			Log.log(Level.WARNING, "error reading license file", e); //$NON-NLS-1$
			return Msg
					.getString("ActivationProtocolOnlineWizard.ErrorLicense"); //$NON-NLS-1$
		} else {
			return Msg
					.getString("ActivationProtocolOnlineWizard.ErrorGeneric"); //$NON-NLS-1$

		}
	}

	@Override
	public String getSummaryPageText() {
		StringBuilder args = new StringBuilder();
		args.append("\n"); //$NON-NLS-1$
		// The product key line is always written, and the e-mail line only when that argument is
		// non-empty. For example, key ABC with no e-mail gives a newline, the key label and ABC.
		String value = (String) getArgs().get(
				ActivationProcessor.ARG_PRODUCTKEY);
		args
				.append(Msg
						.getString("ActivationProtocolOnlineWizard.LabelProductKey")); //$NON-NLS-1$
		args.append(value);
		value = (String) getArgs().get(ActivationProcessor.ARG_EMAIL);
		if (!StringTools.isEmpty(value)) {
			args.append("\n"); //$NON-NLS-1$
			args.append(Msg
					.getString("ActivationProtocolOnlineWizard.LabelEMail")); //$NON-NLS-1$
			args.append(value);
		}
		return Msg.getString(
				"ActivationProtocolOnlineWizard.SummaryPageText", args //$NON-NLS-1$
						.toString());
	}

	@Override
	protected boolean process() throws FunctorInvocationException {
		String title = Msg.getString("ActivationProtocolOnlineWizard.TitleSuccess"); //$NON-NLS-1$
		String message = Msg.getString("ActivationProtocolOnlineWizard.MessageSuccess"); //$NON-NLS-1$
		// rc starts true so that the mail-delivery case, which skips the assignment from
		// super.process, still shows the dialog and returns true.
		boolean rc = true;
		try {
			rc = super.process();
		} catch (FunctorInvocationException e) {
			Throwable cause = e.getCause();
			// Only a wrapped OnlineActivationException with the mail code is absorbed; every other
			// invocation failure is rethrown unchanged.
			if (cause instanceof OnlineActivationException) {
				OnlineActivationException oae = (OnlineActivationException) cause;
				// the license is delivered by mail instead
				if (oae.getFaultInfo().getErrorCode() == 33554433) {
					message = Msg.getString("ActivationProtocolOnlineWizard.MessageSuccessMail"); //$NON-NLS-1$
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
		if (rc) {
			// The dialog opens without a parent window and only on success; a false rc returns
			// without any message.
			Dialog dialog = (Dialog) MessageDialog.createOk(null, title, message);
			dialog.open();
		}
		return rc;
	}
}
