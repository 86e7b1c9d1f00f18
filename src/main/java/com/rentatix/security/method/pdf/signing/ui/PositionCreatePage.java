/*
 * Lets the user place a new visible signature field by drawing or positioning a rectangle on the
 * active PDF viewer while a small companion window stays open. Showing the page opens that window
 * and attaches a shape edget to the viewer canvas. When a shape is delivered, the edget listener
 * writes the rectangle and page into the shared wizard args as the field reference, then advances
 * the wizard. Hiding or disposing the page cancels any pending edget.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.application.pdf.annotation.kernel.AnnotationTools;
import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.application.processor.ViewerTools;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.processor.IPageSupport;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.security.common.AbstractSecurityWizardPage;
import com.rentatix.security.device.common.signing.MiniWizardWindow;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;

import de.obvara.pdf.design.tools.StaticSinglePageSelector;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.design.widget.NewFieldReference;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.swt.control.gedit.GEditControl;
import de.obvara.swt.edget.shape.RectDefinitionEdget;
import de.obvara.swt.edget.shape.RectPositionEdget;
import de.obvara.swt.edget.shape.ShapeControlAdapter;
import de.obvara.swt.edget.shape.ShapeEdget;
import de.obvara.tools.jface.ExtendedWizardDialog;
import de.obvara.tools.message.MessageBundle;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Positionierung einer Signatur
 */
public class PositionCreatePage extends AbstractSecurityWizardPage {

	public static final String ID = PositionCreatePage.class.getName();

	protected static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Edget attached to the viewer canvas; null until the page is first shown, and replaced each
	 * time it is shown again.
	 */
	private ShapeEdget shapeControl = null;

	public PositionCreatePage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("PositionCreatePage.Title"));
		setDescription(Msg.getString("PositionCreatePage.Description"));
		setMayBeSkipped(true);
	}

	private void createNewPosition() {
		// Uses the active window's subject rather than getViewer, so the shape goes on whichever
		// viewer currently has focus; if that subject is no viewer, no companion window opens.
		final IApplicationSubject subject = Application.get().getApplicationWindowFactory().getActive().getSubject();
		if (!(subject instanceof IViewer)) {
			return;
		}
		// The companion window only offers Back; Next and Finish stay disabled because the wizard
		// advances itself once a shape is delivered.
		MiniWizardWindow.CommonWizardIntermediateAdapter adapter = new MiniWizardWindow.CommonWizardIntermediateAdapter(
				this) {
			@Override
			public String getDescription() {
				if (PositionCreatePage.this.getWizard().isPositionFixedSize()) {
					return PositionCreatePage.Msg.getString("PositionCreatePage.InfoTextFixedSize");
				} else {
					return PositionCreatePage.Msg.getString("PositionCreatePage.InfoText");
				}
			}

			@Override
			public String getTitle() {
				return PositionCreatePage.Msg.getString("PositionCreatePage.InfoTitle");
			}

			@Override
			public boolean isBackButtonEnabled() {
				// den back button nur enablen, wenn dahinter was ist
				return getPage().getPreviousPage() != null;
			}

			@Override
			public boolean isFinishButtonEnabled() {
				return false;
			}

			@Override
			public boolean isNextButtonEnabled() {
				return false;
			}

			@Override
			public void backPressed(MiniWizardWindow dialog) {
				// Wizard selbst benutzen zum zurueckblaettern
				getContainer().doBackPressed();
				super.backPressed(dialog);
			}

			@Override
			public void closed(MiniWizardWindow dialog) {
				// Closing the window cancels the edget so it stops capturing canvas input; the
				// disposed check avoids cancelling an edget the listener has already disposed.
				if (!PositionCreatePage.this.getShapeControl().isDisposed()) {
					PositionCreatePage.this.getShapeControl().cancel();
				}
				super.closed(dialog);
			}
		};

		// Created before the edget so the listener below can close it through this final local.
		final MiniWizardWindow miniWizard = new MiniWizardWindow(adapter);
		miniWizard.open();

		IViewer viewer = (IViewer) subject;
		GEditControl impl = (GEditControl) viewer.getComponent().getImpl();
		// Fixed-size mode offers a rectangle of the wizard's fixed width and height in points,
		// rotated to match the viewer, for positioning only; otherwise the user draws the
		// rectangle freely.
		if (getWizard().isPositionFixedSize()) {
			double width = getWizard().getFixedSizeRect().getWidthAsPoint();
			double height = getWizard().getFixedSizeRect().getHeightAsPoint();
			Rectangle2D shape2 = new Rectangle2D.Double(0, 0, width, height);

			// Use different edget
			shapeControl = new RectPositionEdget(impl.getCanvas(), 2);
			Shape rotated = AnnotationTools.rotate(shape2, viewer);
			((RectPositionEdget) shapeControl).setShape(rotated);
		} else {
			shapeControl = new RectDefinitionEdget(impl.getCanvas(), 2);
		}
		shapeControl.setShapeControlListener(new ShapeControlAdapter() {
			@Override
			public void canceled(ShapeEdget edget) {
				close(edget);
			}

			private void close(ShapeEdget edget) {
				edget.dispose();
				miniWizard.close();
			}

			@Override
			public void shapeChanged(ShapeEdget edget, Shape newShape) {
				int index = 0;
				if (subject instanceof IPageSupport) {
					index = ((IPageSupport) subject).getPageIndex();
				}
				Rectangle2D newRect = newShape.getBounds2D();
				IFieldReference fieldRef = PositionCreatePage.this.getFieldReference();
				// An existing new-field reference keeps its identity and any page selector already
				// set and only takes the new bounds; any other reference is replaced by a fresh
				// field named Sig. For example, with page index 2 and no prior selector the result
				// gets StaticSinglePageSelector(2); the index falls back to 0 when the subject has
				// no page support.
				if (fieldRef instanceof NewFieldReference) {
					NewFieldReference newFieldRef = (NewFieldReference) fieldRef;
					newFieldRef.setRectScaled(newRect);
					if (newFieldRef.getPageSelector() == null) {
						newFieldRef.setPageSelector(new StaticSinglePageSelector(index));
					}
				} else {
					fieldRef = new NewFieldReference(PositionCreatePage.this.getPDDocument(), "Sig", newRect, index);
				}
				// The field must be stored before advancing so the next page reads it from the
				// args; the edget and window close only after the wizard has moved on.
				PositionCreatePage.this.setFieldReference(fieldRef);

				// springe zur next page
				PositionCreatePage.this.myContainer().doNextPressed();
				close(edget);
			}
		});
	}

	@Override
	public void dispose() {
		if (shapeControl != null) {
			shapeControl.cancel();
		}
		super.dispose();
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
		IDocument doc = getDocument();
		if (doc == null) {
			return null;
		}
		return (PDDocument) doc.getImpl();
	}

	protected ShapeEdget getShapeControl() {
		return shapeControl;
	}

	protected IViewer getViewer() {
		// Considers only the document's AbstractPDFViewer instances. The one that is the current
		// subject is returned at once without activation; otherwise the last match is activated
		// and returned, or null. With PDF viewers A and C and subject C, C comes back untouched;
		// with no subject, C is activated.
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
	public boolean isHidden() {
		// Hidden when there is no field reference, when it is an existing or invisible field, or
		// when no PDF viewer shows the document; the getViewer call may activate a viewer as a
		// side effect.
		IFieldReference fieldRef = getFieldReference();
		if (fieldRef == null || !fieldRef.isNew() || !fieldRef.isVisible()) {
			return true;
		}
		if (getViewer() == null) {
			return true;
		}
		return super.isHidden();
	}

	public ExtendedWizardDialog myContainer() {
		return (ExtendedWizardDialog) getContainer();
	}

	@Override
	protected void pageInvisible() {
		// Leaving the page cancels the edget; the field reference already stored in the args stays
		// as it is.
		if (shapeControl != null) {
			shapeControl.cancel();
		}
		super.pageInvisible();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		createNewPosition();
	}

	protected void setFieldReference(IFieldReference fieldReference) {
		// Also records the field's size under fieldWidth and fieldHeight; when getSize returns
		// null those keys keep earlier values. The reference must be non-null since getSize is
		// called on it.
		getArgs().put("field", fieldReference);
		Point2D size = fieldReference.getSize();
		if (size != null) {
			getArgs().put("fieldWidth", size.getX());
			getArgs().put("fieldHeight", size.getY());
		}
	}
}
