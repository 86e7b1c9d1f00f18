/*
 * Runs a signing session. basicStart makes sure "documentSignerArgs" exists, nests a digest signer
 * selection wizard working on that args object, and ends with a summary page that also serves as
 * the error page. On finish, the digest wizard's selected factory and its args are copied from its
 * result args into "documentSignerArgs" before the base finish runs. basicCanHandleLocal decides
 * which exceptions the wizard handles itself.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.app.signing.ui.DigestSignerSelectionWizard;
import com.rentatix.security.app.signing.ui.DigestSignerSelectionWizardFactory;
import com.rentatix.security.document.signing.DocumentSignerException;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jface.SummaryPage;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * A wizard to guide a user through the (complex) signing process
 */
public class DocumentSignerSessionWizard extends CommonWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The default icon
	 */
	private static final String DEFAULT_IMAGE_NAME = "icons/quill";

	private DigestSignerSelectionWizard digestSignerSelectionWizard;

	public DocumentSignerSessionWizard(final IWizardFactory wizardFactory,
			final IArgs args) {
		super(wizardFactory, args);
		setForcePreviousAndNextButtons(true);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	@Override
	protected boolean basicCanHandleLocal(final Exception e) {
		// A DocumentSignerException is handled locally unless its cause is a
		// SecurityApplicationException; every other exception is left to the base class.
		if (e instanceof DocumentSignerException) {
			final Throwable cause = e.getCause();
			if (cause instanceof SecurityApplicationException) {
				return false;
			}
			return true;
		}
		return super.basicCanHandleLocal(e);
	}

	@Override
	protected boolean basicPerformFinish() {
		// propagate our known result args to the main args
		{
			// Depends on basicStart having created both the "documentSignerArgs" entry and
			// digestSignerSelectionWizard. Both values are stored under the arg names the digest
			// wizard itself reports.
			IArgs mainArgs = ArgTools.getArgs(getArgs(), "documentSignerArgs",
					null);
			IArgs selectionArgs = digestSignerSelectionWizard.getResultArgs();
			String selectedArgsName = digestSignerSelectionWizard.getSelectedProcessorArgsArgName();
			mainArgs.put(selectedArgsName,
					selectionArgs.get(selectedArgsName));
			String selectedFactoryName = digestSignerSelectionWizard.getSelectedProcessorFactoryArgName();
			mainArgs.put(selectedFactoryName,
					selectionArgs.get(selectedFactoryName));
		}
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();

		IArgs documentSignerArgs = ArgTools.getArgs(getArgs(),
				"documentSignerArgs", null);
		// Created here when missing, so the nested wizard and basicPerformFinish work on one
		// shared args object.
		if (documentSignerArgs == null) {
			documentSignerArgs = Args.create();
			getArgs().put("documentSignerArgs", documentSignerArgs);
		}
		try {
			digestSignerSelectionWizard = (DigestSignerSelectionWizard) WizardTools
					.createWizard(DigestSignerSelectionWizardFactory.ID,
							documentSignerArgs);
		} catch (Exception e) {
			// Any failure while creating the nested wizard is rethrown wrapped in a
			// TunnelingException.
			throw new TunnelingException(e);
		}
		addWizard(digestSignerSelectionWizard);

		SummaryPage summaryPage = new SummaryPage(
				SummaryPage.class.getName());
		summaryPage
				.setSummaryPreamble(Msg
						.getString(
								"SigningSummaryPage.SummaryPreamble", IDialogConstants.FINISH_LABEL)); //$NON-NLS-1$
		addPage(summaryPage);
		// The summary page doubles as the error page, so failures are reported on it.
		setErrorPage(summaryPage);
	}
}
