/*
 * Summary page of the signing wizard, with an added button for viewing the document before
 * finishing. createControl calls createTrustedViewer only to choose the button label, then throws
 * that viewer away. A click runs startViewer: it opens the createTrustedViewer result or else a
 * factory-built viewer, records which one in `trusted`, and opens a MiniWizardWindow. That
 * window's adapter reads `trusted` for its title and description. Each of its back, next, cancel
 * and finish calls runs stopViewer, which stops the viewer and reactivates the document's own
 * viewer.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.application.processor.ViewerTools;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.device.common.signing.MiniWizardWindow;

import de.obvara.tools.functor.Args;
import de.obvara.tools.jface.SummaryPage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SigningSummaryPage extends SummaryPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Viewer opened by startViewer, or null when none is open; stopViewer nulls it, so a second
	 * stop does nothing.
	 */
	private IViewer viewer;

	/**
	 * True while the open viewer came from createTrustedViewer; it is set before the mini wizard
	 * opens, so the window's title and description match the viewer.
	 */
	private boolean trusted;

	public SigningSummaryPage(final String name) {
		super(name);
		setSummaryPreamble(Msg.getString("SigningSummaryPage.SummaryPreamble",
				IDialogConstants.FINISH_LABEL));
	}

	@Override
	public void createControl(final Composite parent) {
		super.createControl(parent);
		final IDocument document = getWizard().getDocument();
		final Button button = new Button((Composite) getControl(), SWT.NONE);
		button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				onOpenViewerSelected();
			}
		});
		// Made here only to learn whether createTrustedViewer gives a viewer for this document;
		// when it does, the else branch stops it at once and clears the field.
		viewer = CommonDocumentSignerWizard.createTrustedViewer(document);
		if (viewer == null) {
			button.setText(Msg.getString("SigningSummaryPage.ButtonViewer.Label"));
			IViewer dv = ViewerTools.getViewer(document);
			// The plain-viewer button stays disabled when the document already has a viewer with a
			// component.
			if ((dv != null) && (dv.getComponent() != null)) {
				button.setEnabled(false);
			}
		} else {
			viewer.stop();
			viewer = null;
			button.setText(Msg
					.getString("SigningSummaryPage.ButtonTrustedViewer.Label"));
		}
	}

	@Override
	public CommonDocumentSignerWizard getWizard() {
		return (CommonDocumentSignerWizard) super.getWizard();
	}

	protected void onOpenViewerSelected() {
		startViewer();
	}

	protected void startMiniWizard() {
		MiniWizardWindow.CommonWizardIntermediateAdapter adapter = new MiniWizardWindow.CommonWizardIntermediateAdapter(
				this) {

			@Override
			public void backPressed(MiniWizardWindow cellEditor) {
				stopViewer();
				super.backPressed(cellEditor);
			}

			@Override
			public void cancelPressed(MiniWizardWindow cellEditor) {
				stopViewer();
				super.cancelPressed(cellEditor);
			}

			@Override
			public void finishPressed(MiniWizardWindow cellEditor) {
				stopViewer();
				super.finishPressed(cellEditor);
			}

			@Override
			public String getDescription() {
				if (trusted) {
					return Msg.getString("SigningSummaryPage.TrustedViewerPage.Description");
				} else {
					return Msg.getString("SigningSummaryPage.ViewerPage.Description");
				}
			}

			@Override
			public String getTitle() {
				if (trusted) {
					return Msg.getString("SigningSummaryPage.TrustedViewerPage.Title");
				} else {
					return Msg.getString("SigningSummaryPage.ViewerPage.Title");
				}
			}

			@Override
			public boolean isNextButtonEnabled() {
				// Next is never enabled from this window; nextPressed still stops the viewer if it
				// is reached.
				return false;
			}

			@Override
			public void nextPressed(MiniWizardWindow cellEditor) {
				stopViewer();
				super.nextPressed(cellEditor);
			}
		};
		MiniWizardWindow window = new MiniWizardWindow(adapter);
		window.open();
	}

	protected void startViewer() {
		IDocument document = getWizard().getDocument();
		// Assumed first and reset to false only when the fallback factory has to be used.
		trusted = true;
		viewer = CommonDocumentSignerWizard.createTrustedViewer(document);
		if (viewer == null) {
			trusted = false;
			Args args = Args.create();
			args.put("document", document);
			try {
				// Fallback viewer built by the processor factory named here, with the document
				// under "document"; a creation failure is logged as a warning and leaves viewer
				// null.
				viewer = (IViewer) ProcessorTools
						.createProcessor(
								"com.rentatix.application.document.processor.DocumentViewerFactory",
								args);
			} catch (ObjectCreationException e) {
				// fall through
				PACKAGE.Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		// If neither viewer could be created, nothing opens.
		if (viewer == null) {
			return;
		}
		viewer.start();
		viewer.activate();
		// The window opens only after start and activate, so its buttons always have a running
		// viewer to stop.
		startMiniWizard();
	}

	protected void stopViewer() {
		if (viewer != null) {
			viewer.stop();
			viewer = null;
			// Once the page's viewer is stopped, activation goes back to the viewer registered for
			// the document, if there is one.
			IDocument document = getWizard().getDocument();
			IViewer dv = ViewerTools.getViewer(document);
			if (dv != null) {
				dv.activate();
			}
		}
	}

}
