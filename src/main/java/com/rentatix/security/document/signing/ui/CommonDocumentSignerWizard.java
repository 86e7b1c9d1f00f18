/*
 * Base wizard for signing one document, which it takes from the "document" argument. Starting it
 * adds a nested digest signer selection wizard and a summary page that also serves as the error
 * page. Running it cancels at once when SignatureTools rejects the document. On finish, the
 * factory and argument entries chosen in the nested wizard are copied into this wizard's args
 * before the inherited finish runs. After a successful process, a success dialog appears; its
 * "don't show" toggle is kept in preferences when the wizard factory supports them.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.application.processor.ViewerTools;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.wizard.swt.CommonDocumentWizard;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.signing.SignatureTools;
import com.rentatix.security.app.signing.ui.DigestSignerSelectionWizard;
import com.rentatix.security.app.signing.ui.DigestSignerSelectionWizardFactory;
import com.rentatix.security.app.timestamp.ui.TimestampServiceSelectionPage;
import com.rentatix.security.document.signing.DocumentSignerException;
import com.rentatix.security.document.signing.IDocumentSigner;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.BooleanPrefValueHolder;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reflect.ObjectCreationException;

abstract public class CommonDocumentSignerWizard extends CommonDocumentWizard {

	/**
	 * Preferences node that holds the success dialog toggle when the wizard factory implements
	 * IPreferencesSupport.
	 */
	static public final String PREF_COMMON = "/com.rentatix.prefs.security.signing.wizard/common";

	public static final String PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS = "dlgToggleDontShowSuccess";

	private static final String DEFAULT_IMAGE_NAME = "icons/quill";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Returns null for a null document, when the trusted viewer factory cannot create a viewer, or
	 * when it yields the same instance as the document's current viewer, so a non-null result is
	 * always a viewer distinct from that one.
	 */
	static public IViewer createTrustedViewer(IDocument document) {
		if (document == null) {
			return null;
		}
		IViewer reference = ViewerTools.getViewer(document);
		Args args = Args.create();
		args.put("document", document);
		IViewer viewer = null;
		try {
			viewer = (IViewer) ProcessorTools.createProcessor(
					"com.rentatix.trusted.viewer.TrustedViewerFactory", args);
		} catch (ObjectCreationException e) {
			return null;
		}
		if (viewer == reference) {
			return null;
		}
		return viewer;
	}

	private DigestSignerSelectionWizard digestSignerSelectionWizard;

	public CommonDocumentSignerWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setForcePreviousAndNextButtons(true);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	protected void addTimestampSelectionPage() {
		TimestampServiceSelectionPage page = new TimestampServiceSelectionPage();
		page.setArgName(IDocumentSigner.ARG_TIMESTAMPSERVICENAME);
		addPage(page);
	}

	@Override
	protected boolean basicCanHandleLocal(Exception exception) {
		if (exception instanceof DocumentSignerException) {
			// A DocumentSignerException is handled by the wizard unless its cause is a
			// SecurityApplicationException, the same cause that makes DocumentSignerSession mark
			// the whole session failed.
			return !(exception.getCause() instanceof SecurityApplicationException);
		}
		return super.basicCanHandleLocal(exception);
	}

	/**
	 * Builds up to two newline-terminated lines, the document's long name and the locator
	 * argument; the result is empty when neither is present.
	 */
	protected String basicGetSummary() {
		StringBuilder summary = new StringBuilder();
		if (getDocument() != null) {
			String filename = getDocument().getLongName();
			summary.append(Msg.getString(
					"CommonDocumentSignerWizard.SummaryLabelFilename", filename));
			summary.append('\n');
		}
		Object locator = getArgs().get(IDocumentSigner.ARG_LOCATOR);
		if (locator != null) {
			summary.append(Msg.getString(
					"CommonDocumentSignerWizard.SummaryLabelExternalFilename",
					String.valueOf(locator)));
			summary.append('\n');
		}
		return summary.toString();
	}

	@Override
	protected boolean basicPerformFinish() {
		// Needs basicStart to have created the nested wizard; only the two entries whose names the
		// nested wizard reports are copied across.
		IArgs resultArgs = digestSignerSelectionWizard.getResultArgs();
		String argName = digestSignerSelectionWizard
				.getSelectedProcessorArgsArgName();
		getArgs().put(argName, resultArgs.get(argName));

		argName = digestSignerSelectionWizard
				.getSelectedProcessorFactoryArgName();
		getArgs().put(argName, resultArgs.get(argName));

		return super.basicPerformFinish();
	}

	@Override
	protected void basicRun() throws Exception {
		// Cancelling before super.basicRun skips the inherited run entirely for a document that
		// cannot be signed.
		if (!SignatureTools.isDocumentSignable(getDocument())) {
			cancel();
			return;
		}
		super.basicRun();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		try {
			digestSignerSelectionWizard = (DigestSignerSelectionWizard) WizardTools
					.createWizard(DigestSignerSelectionWizardFactory.ID,
							getArgs());
		} catch (Exception e) {
			// basicStart declares no checked exceptions, so a creation failure is rethrown wrapped
			// in the unchecked TunnelingException.
			throw new TunnelingException(e);
		}
		addWizard(digestSignerSelectionWizard);

		SigningSummaryPage page = new SigningSummaryPage(
				SigningSummaryPage.class.getName());
		addPage(page);
		setErrorPage(page);
	}

	@Override
	public IDocument getDocument() {
		return (IDocument) getArgs().get("document", null);
	}

	protected boolean isPerformFinishFailed() {
		return true;
	}

	@Override
	protected boolean process() throws FunctorInvocationException {
		boolean result = super.process();
		// The success dialog is built only when the inherited process reports success.
		if (result) {
			String title = Msg.getString("CommonDocumentSignerWizard.TitleSuccess");
			String message = Msg.getString("CommonDocumentSignerWizard.MessageSuccess");
			Dialog dlg;
			if (getWizardFactory() instanceof IPreferencesSupport) {
				// The toggle is bound to PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS under PREF_COMMON with
				// a default of false, so the user's choice persists across runs.
				dlg = MessageDialog.createOk(null, title, message,
						null, false);
				IPreferences preferences = PreferencesFactory.get()
						.getRoot()
						.node(PREF_COMMON);
				dlg.setToggleValue(new BooleanPrefValueHolder(preferences,
						PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS, false));
			} else {
				dlg = MessageDialog.createOk(null, title, message);
				// Without preference support, the toggle is fixed at false and nothing is stored.
				dlg.setToggleValue(false);
			}
			dlg.openIfToggleOff();
		}
		return result;
	}

}
