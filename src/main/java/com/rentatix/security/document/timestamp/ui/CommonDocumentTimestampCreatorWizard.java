/*
 * Base wizard for timestamping a document, which it reads from the "document" argument. The
 * constructor forces the Previous and Next buttons and sets the clock image. basicStart then adds
 * a required timestamp-service page, which stores its choice under "timestampServiceName", and a
 * skippable summary page that also serves as the error page. basicRun cancels when TimestampTools
 * reports that the document cannot be signed; otherwise it hands over to the superclass. After a
 * successful process, a success dialog opens unless its "don't show" toggle is set.
 */
package com.rentatix.security.document.timestamp.ui;

import com.rentatix.claptz.common.document.wizard.swt.CommonDocumentWizard;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import de.obvara.tools.jface.SummaryPage;
import com.rentatix.security.app.timestamp.TimestampTools;
import com.rentatix.security.app.timestamp.ui.HttpTimestampDeviceSelectionPage;

import com.rentatix.claptz.common.document.IDocument;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.BooleanPrefValueHolder;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;

/**
 * Wizard to create a timestamped document.
 * 
 * 
 */
public abstract class CommonDocumentTimestampCreatorWizard extends
		CommonDocumentWizard {
	/**
	 * Preference node path, taken from the PreferencesFactory root, under which process stores the
	 * success dialog toggle.
	 */
	public static final String PREF_COMMON = "/com.rentatix.prefs.security.timestamp.wizard/common"; //$NON-NLS-1$

	/**
	 * This preferences flag if the success dialog should not be shown.
	 */
	public static final String PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS = "dlgToggleDontShowSuccess"; //$NON-NLS-1$

	private static final String DEFAULT_IMAGE_NAME = "icons/clock"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Callback during wizard construction
	 * 
	 * @param factory
	 *            The {@link IWizardFactory} that created this wizard
	 * @param args
	 *            The arguments for this wizard
	 */
	public CommonDocumentTimestampCreatorWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
		setForcePreviousAndNextButtons(true);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	/**
	 * Adds a device selection page bound to the same "timestampServiceName" argument as
	 * basicStart, but without calling setRequired.
	 */
	protected void addTimestampSelectionPage() {
		HttpTimestampDeviceSelectionPage deviceSelectionPage = new HttpTimestampDeviceSelectionPage();
		deviceSelectionPage
				.setArgName("timestampServiceName"); //$NON-NLS-1$
		addPage(deviceSelectionPage);
	}

	@Override
	protected String basicGetSummary() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.basicGetSummary());
		// The blank-line separator is added only when the superclass summary is non-empty, so the
		// text never starts with empty lines; for example, "Type: X" becomes "Type: X\n\n" and is
		// then followed by the filename line.
		if (builder.length() > 0) {
			builder.append("\n\n"); //$NON-NLS-1$
		}
		// document
		if (getDocument() != null) {
			String filename = getDocument().getLongName();
			builder.append(Msg.getString(
					"CommonDocumentTimestampCreatorWizard.SummaryLabelFilename", //$NON-NLS-1$
					new Object[] { filename }));
			builder.append('\n');
		}
		// external document
		Object locatable = getArgs().get("locator");
		if (locatable != null) {
			builder.append(Msg
					.getString(
							"CommonDocumentTimestampCreatorWizard.SummaryLabelExternalFilename", //$NON-NLS-1$
							new Object[] { String.valueOf(locatable) }));
			builder.append('\n');
		}
		return builder.toString();
	}

	@Override
	protected void basicRun() throws Exception {
		// Returning right after cancel keeps super.basicRun from processing a document that cannot
		// be signed.
		if (!TimestampTools.isDocumentSignable(getDocument())) {
			cancel();
			return;
		}
		super.basicRun();
	}

	@Override
	protected void basicStart() {
		// The superclass starts first, and the device and summary pages are added after it has
		// run.
		super.basicStart();
		HttpTimestampDeviceSelectionPage deviceSelectionPage = new HttpTimestampDeviceSelectionPage();
		deviceSelectionPage.setRequired(true);
		deviceSelectionPage
				.setArgName("timestampServiceName"); //$NON-NLS-1$
		addPage(deviceSelectionPage);
		SummaryPage summaryPage = new SummaryPage(SummaryPage.class.getName());
		summaryPage.setMayBeSkipped(true);
		addPage(summaryPage);
		// The summary page is both the last page and the error page, so failures are reported
		// where the summary is shown.
		setErrorPage(summaryPage);
	}

	/**
	 * @return The {@link IDocument} this Wizard works on.
	 */
	@Override
	public IDocument getDocument() {
		// The default of null makes a missing "document" argument return null instead of failing,
		// which basicGetSummary checks for.
		return (IDocument) getArgs().get("document", null); //$NON-NLS-1$
	}

	protected boolean isPerformFinishFailed() {
		return true;
	}

	@Override
	protected boolean process() throws FunctorInvocationException {
		boolean ok = super.process();
		// The dialog appears only on success; a failed process returns false with no dialog.
		if (ok) {
			String title = Msg
					.getString("CommonDocumentTimestampCreatorWizard.TitleSuccess"); //$NON-NLS-1$
			String message = Msg
					.getString("CommonDocumentTimestampCreatorWizard.MessageSuccess"); //$NON-NLS-1$
			Dialog dlg = null;
			// The toggle is persisted only when the wizard factory supports preferences; otherwise
			// it is reset to false on every run, so openIfToggleOff always shows the dialog.
			if (getWizardFactory() instanceof IPreferencesSupport) {
				dlg = MessageDialog
						.createOk(null, title, message, null, false);
				IPreferences pw = PreferencesFactory.get()
						.getRoot()
						.node(CommonDocumentTimestampCreatorWizard.PREF_COMMON);
				// The default of false means the dialog keeps appearing until the user ticks the
				// "don't show" box, after which the stored flag suppresses it.
				dlg.setToggleValue(new BooleanPrefValueHolder(pw,
						PREF_DLG_TOGGLE_DONT_SHOW_SUCCESS, false));
			} else {
				dlg = MessageDialog.createOk(null, title, message);
				dlg.setToggleValue(false);
			}
			dlg.openIfToggleOff();
		}
		return ok;
	}
}
