/*
 * Lets the user pick or edit the signature field through an embedded SigFieldReferenceViewer
 * instead of drawing on the document. Showing the page loads the field reference from the shared
 * wizard args into that viewer. Committing writes the viewer's value back to the args and hands it
 * to the wizard's decorator support. The viewer's page range is read live from the PDF viewer that
 * shows the document.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.application.pdf.ui.SigFieldReferenceViewer;
import com.rentatix.application.processor.ViewerTools;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.processor.IPageSupport;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.security.common.AbstractSecurityWizardPage;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.range.IRangeContext;

import java.awt.geom.Point2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Positionierung einer Signatur
 */
public class PositionPage extends AbstractSecurityWizardPage {

	public static final String ID = PositionPage.class.getName();

	protected static final MessageBundle Msg = PACKAGE.Messages;

	private SigFieldReferenceViewer cSigFieldRefViewer;

	public PositionPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("PositionPage.Title"));
		setDescription(Msg.getString("PositionPage.Description"));
		setMayBeSkipped(true);
	}

	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		Composite comp = (Composite) super.createControlBodyScrolled(parent);

		// Bounds are queried on demand, so they follow page changes in the PDF viewer; with no
		// viewer, or one without page support, current and max are both 0. Each query goes through
		// getViewer and may activate a viewer.
		IRangeContext rangeContext = new IRangeContext() {
			@Override
			public int getCurrent() {
				IViewer viewer = getViewer();
				if (viewer instanceof IPageSupport) {
					return ((IPageSupport) viewer).getPageIndex();
				}
				return 0;
			}

			@Override
			public int getMax() {
				IViewer viewer = getViewer();
				if (viewer instanceof IPageSupport) {
					return ((IPageSupport) viewer).getPageCount();
				}
				return 0;
			}

			@Override
			public int getMin() {
				return 0;
			}
		};
		// Built with the PDDocument known when the control is created, which is null if the args
		// hold no document yet.
		cSigFieldRefViewer = new SigFieldReferenceViewer(comp, SWT.NONE, getPDDocument(), rangeContext);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		cSigFieldRefViewer.getControl().setLayoutData(gd);
		return comp;
	}

	protected IDocument getDocument() {
		return (IDocument) getArgs().get("document", null);
	}

	/**
	 * @return Returns the fieldReference.
	 */
	protected IFieldReference getFieldReference() {
		return PDFDocumentSigner.getFieldReference(getArgs());
	}

	protected PDDocument getPDDocument() {
		if (getDocument() != null) {
			return (PDDocument) getDocument().getImpl();
		}
		return null;
	}

	public String getSkipPageLabel() {
		return Msg.getString("PositionPage.SkipPageCreateVisible");
	}

	protected IViewer getViewer() {
		// The current subject wins without activation; otherwise the last AbstractPDFViewer of the
		// document is activated and returned, or null when there is none.
		IApplicationSubject subject = ApplicationTools.getApplicationSubject();
		IViewer[] viewers = ViewerTools.getViewers(getDocument());
		IViewer viewer = null;
		for (int i = 0; i < viewers.length; i++) {
			if (viewers[i] instanceof AbstractPDFViewer) {
				if (viewers[i] == subject) {
					// opened viewer has highest priority
					return viewers[i];
				}
				viewer = viewers[i];
			}
		}
		if (viewer != null) {
			viewer.activate();
		}
		return viewer;
	}

	@Override
	public PDFDocumentSignerWizard getWizard() {
		return (PDFDocumentSignerWizard) super.getWizard();
	}

	@Override
	protected boolean pageCommit() {
		// The args are updated before the wizard's decorator support, so both see the same
		// reference; the viewer's value must be non-null, as setFieldReference calls getSize on
		// it.
		IFieldReference fRef = (IFieldReference) cSigFieldRefViewer.getValue();
		setFieldReference(fRef);
		getWizard().updateDecoratorSupport(fRef);
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		IFieldReference fRef = getFieldReference();
		cSigFieldRefViewer.setValue(fRef);
	}

	protected void setFieldReference(IFieldReference fieldReference) {
		getArgs().put("field", fieldReference);
		Point2D size = fieldReference.getSize();
		if (size != null) {
			getArgs().put("fieldWidth", size.getX());
			getArgs().put("fieldHeight", size.getY());
		}
	}
}
