/*
 * Watches PDF viewers and redraws the signature widget areas on the current page whenever the
 * validation state of the viewer's signed document changes. processorStarted registers one shared
 * listener on the document's signed document, and processorStopped removes that same instance. The
 * listener forwards each change event to onStateChanged. That method walks from the event source
 * to its document, viewer, current page and component, and returns quietly at any missing link
 * before handing the repaint to the toolkit.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.application.processor.ViewerTools;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import com.rentatix.claptz.common.processor.ProcessorWatchdog;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.document.pdf.PDFViewer;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDPage;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * A watchdog that repaints the signature widget annotations on the current
 * page of a PDF viewer when the validation state of its document changes.
 */
public class PDFValidationWatchdog extends ProcessorWatchdog {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * One listener instance is kept in a field so that removeChangeEventListener receives the same
	 * object that was added.
	 */
	private INotificationListener listenStateChanged = new INotificationListener() {
		public void handleEvent(Event event) {
			onStateChanged((SignedDocument.ChangeEvent) event);
		}
	};

	public PDFValidationWatchdog() {
		super(ProcessorOutlet.get());
		setLabel("validation  watch processors - pdf repainter");//$NON-NLS-1$
	}

	protected void onStateChanged(final SignedDocument.ChangeEvent event) {
		ISignedDocument doc = (ISignedDocument) event.getSource();
		IDocument document = doc.getDocument();
		if (document == null) {
			return;
		}
		IViewer viewer = ViewerTools.getViewer(document);
		// we are only interested in PDF documents
		if (!(viewer instanceof PDFViewer)) {
			return;
		}
		PDPage page = ((PDFViewer) viewer).getPage();
		if (page == null) {
			return;
		}
		// The list and the component are final so the Runnable below can capture them.
		final List annotations = page.getAnnotations();
		if (annotations == null || annotations.isEmpty()) {
			return;
		}
		final IComponent component = viewer.getComponent();
		if (component == null) {
			return;
		}
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				// repaint every widget annotation that belongs to a signature
				// field
				for (Iterator it = annotations.iterator(); it.hasNext();) {
					PDAnnotation annot = (PDAnnotation) it.next();
					// Only widget annotations whose form field is a signature field are redrawn.
					// Each rectangle is normalized before its position and size go to redraw.
					if (annot.isWidgetAnnotation()
							&& ((PDWidgetAnnotation) annot).getAcroFormField()
									.isTypeSig()) {
						Rectangle2D rect = annot.getRectangle()
								.toNormalizedRectangle();
						component.redraw(rect.getX(), rect.getY(),
								rect.getWidth(), rect.getHeight(), true);
					}
				}
			}
		});
	}

	@Override
	protected void processorStarted(IProcessor processor) {
		IDocument document = ((IViewer) processor).getDocument();
		ISignedDocument signedDocument = SignedDocument
				.getSignedDocument(document);
		if (signedDocument != null) {
			signedDocument.addChangeEventListener(listenStateChanged);
		}
	}

	@Override
	protected void processorStopped(IProcessor processor) {
		IDocument document = ((IViewer) processor).getDocument();
		if (document == null) {
			return;
		}
		ISignedDocument signedDocument = SignedDocument
				.getSignedDocument(document);
		if (signedDocument != null) {
			signedDocument.removeChangeEventListener(listenStateChanged);
		}
	}

	@Override
	protected boolean supports(IProcessor processor) {
		// Only PDFViewer processors are watched, so the start and stop hooks are reached only for
		// those.
		return (processor instanceof PDFViewer);
	}
}
