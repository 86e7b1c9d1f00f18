/*
 * Renders signature field widgets and overlays a validation-state icon on screen. The inner
 * renderer draws the widget appearance but suppresses named layers inside an frm form XObject,
 * showing the n1 layer only while no validation state is known. renderAnnotation first applies the
 * hidden, print and noView flags, then draws the appearance and, outside print mode, the icon.
 * Both the layer filter and the icon depend on getSignatureEntryState, which yields a state only
 * for signed fields in documents without unsaved changes; otherwise the icon falls back to an
 * unknown or empty image.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.security.app.digsig.SignatureStateImage;
import com.rentatix.security.app.digsig.SignatureStateImages;
import com.rentatix.security.app.signing.SignatureEnvironment;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.app.validation.details.StateNodeTools;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.cwt.image.IImage;
import de.obvara.pdf.content.CSException;
import de.obvara.pdf.content.CSOperation;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.pdf.platform.cwt.rendering.CSPlatformRenderer;
import de.obvara.pdf.rendering.misc.FieldContentRenderer;
import de.obvara.pdf.rendering.page.PageRenderingOption;
import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.enumeration.common.EnumIconSize;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

public class SignatureFieldContentRenderer extends FieldContentRenderer {

	/**
	 * A renderer that supports only rendering of FRMs suitable for the current
	 * signature state.
	 * 
	 */
	static class FilteredFRMRenderer extends CSPlatformRenderer {

		protected static final String FRM_N4 = "n4";
		protected static final String FRM_N3 = "n3";
		protected static final String FRM_N1 = "n1";
		protected static final String FRM_FRM = "frm";

		private boolean frmFound = false;

		/**
		 * True when no signature-entry state could be obtained; fixed for the renderer's lifetime
		 * and chosen in createCSRenderer.
		 */
		private boolean unknownState;

		/**
		 * The default constructor
		 * 
		 * @param renderingContext
		 * @param gc
		 * @param unknownState
		 */
		public FilteredFRMRenderer(Map renderingContext,
				IGraphicsContext gc, boolean unknownState) {
			super(renderingContext, gc);
			this.unknownState = unknownState;
		}

		@Override
		protected void render_Do(CSOperation operation) throws CSException {
			// The first operand is taken as a COSName and lowercased, so FRM or Frm matches like
			// frm.
			String name = ((COSName) operation.getOperand(0)).stringValue()
					.toLowerCase();

			// frmFound is saved and restored in finally, so it stays true only while
			// super.render_Do runs for an frm object, during which nested Do operations arrive
			// here; it is reset even after the early returns below or an exception.
			boolean oldValue = frmFound;
			try {
				if (FRM_FRM.equals(name)) {
					frmFound = true;
				} else if (frmFound) {
					// the n1 layer is only shown while the state is unknown
					if (FRM_N1.equals(name) && !unknownState) {
						return;
					} else if (FRM_N3.equals(name)) {
						// Inside frm, n3 and n4 are never drawn, whatever the state; outside frm
						// every name renders normally.
						return;
					} else if (FRM_N4.equals(name)) {
						return;
					}
				}
				super.render_Do(operation);
			} finally {
				frmFound = oldValue;
			}
		}
	}

	/**
	 * Shared identity transform used to draw the icon in raw device pixels; it is only passed to
	 * setTransform and never modified.
	 */
	private static final AffineTransform IDENTITY_TRANSFORM = new AffineTransform();

	/**
	 * Starts from the configured state icon size and only changes it when the smaller side of the
	 * device rectangle, truncated to int, is under 48. Example: a 40 by 120 rectangle gives
	 * minSize 40, so a configured size whose compareTo against LARGE returns 1 becomes LARGE; with
	 * minSize 30 only the MEDIUM test can apply, and at 24 or less only the SMALL test. Sizes of
	 * 48 or more keep the configured size.
	 */
	protected EnumIconSize calculateIconSize(Rectangle2D deviceRect) {
		int minSize = (int) Math.min(deviceRect.getWidth(), deviceRect
				.getHeight());
		EnumIconSize size = SignatureEnvironment.get().getStateIconSize();
		if (minSize < 48) {
			if ((minSize > 36) && (size.compareTo(EnumIconSize.LARGE) == 1)) {
				size = EnumIconSize.LARGE;
			} else if ((minSize > 24)
					&& (size.compareTo(EnumIconSize.MEDIUM) == 1)) {
				size = EnumIconSize.MEDIUM;
			} else if (size.compareTo(EnumIconSize.SMALL) == 1) {
				size = EnumIconSize.SMALL;
			}

		}
		return size;
	}

	@Override
	protected CSPlatformRenderer createCSRenderer(
			PDAnnotation annotation, Map renderingContext,
			IGraphicsContext graphicsContext) {
		// The state is looked up each time a renderer is created; its absence is what lets the n1
		// layer show.
		IVSSignatureEntry seState = getSignatureEntryState(getField(annotation));
		// no state is available for unsigned fields or modified documents
		return new FilteredFRMRenderer(renderingContext, graphicsContext,
				seState == null);
	}

	private PDAFSignatureField getField(PDAnnotation annotation) {
		return (PDAFSignatureField) ((PDWidgetAnnotation) annotation)
				.getAcroFormField();
	}

	/**
	 * Builds a fresh signature container from the field's document on every call and asks its
	 * validation state for this field's entry. Returns null for unsigned fields, for documents
	 * with unsaved changes (isDirty), and when the container has no validation state.
	 */
	private IVSSignatureEntry getSignatureEntryState(PDAFSignatureField field) {
		if (field.isSigned() && (!field.getDoc().isDirty())) {
			PDFSignatureContainer container = PDFSignatureContainer
					.createSignatureContainer(field.getDoc());
			ISignatureEntry entry = container.getSignatureEntry(field
					.getSignature());
			IVSSignatureContainer containerState = VSSignatureContainer
					.getSignatureContainerState(container);
			if (containerState != null) {
				IVSSignatureEntry seState = containerState
						.getSignatureEntryState(entry);
				return seState;
			}
		}
		return null;
	}

	/**
	 * With no state, a signed field gets the unknown image and an unsigned one the empty image;
	 * otherwise the image comes from the state node built for the entry. All three use the size
	 * from calculateIconSize.
	 */
	private IImage getStateImage(PDAFSignatureField field, Rectangle2D deviceRect) {
		IVSSignatureEntry seState = getSignatureEntryState(field);
		EnumIconSize size = calculateIconSize(deviceRect);
		if (seState == null) {
			SignatureStateImage stateImage = null;
			if (field.isSigned()) {
				stateImage = SignatureStateImages.instance().getUnknown();
			} else {
				stateImage = SignatureStateImages.instance().getEmpty();
			}
			return stateImage.getImage(size);
		} else {
			SignatureBasedStateNode node = (SignatureBasedStateNode) StateNodeTools
					.createNode(seState);
			return node.getImage(size);
		}
	}

	@Override
	public void renderAnnotation(PDAnnotation annotation, Map renderingContext,
			IGraphicsContext graphicsContext) {
		// Flags are checked before anything is drawn: in print mode only annotations marked for
		// printing render, and on screen those marked noView are skipped.
		if (annotation.isHidden()) {
			return;
		}
		if (PageRenderingOption.isPrintMode(renderingContext)) {
			if (!annotation.isPrint()) {
				return;
			}
		} else {
			if (annotation.isNoView()) {
				return;
			}
		}
		super.renderAnnotation(annotation, renderingContext, graphicsContext);
		// The icon is painted after the appearance, so it lies on top of it.
		renderStateImage(annotation, renderingContext, graphicsContext);
	}

	private void renderStateImage(PDAnnotation annotation, Map renderingContext,
			IGraphicsContext graphicsContext) {
		// The state icon is screen-only; printed output shows just the appearance.
		if (PageRenderingOption.isPrintMode(renderingContext)) {
			return;
		}

		Rectangle2D rect = annotation.getRectangle().toNormalizedRectangle();
		if ((rect.getHeight() == 0) || (rect.getWidth() == 0)) {
			// impossible to paint in empty rectangle
			return;
		}

		PDAFSignatureField field = getField(annotation);
		// Unsigned read-only fields get no icon, while a signed field gets one even when
		// read-only.
		if (!field.isSigned() && field.isReadOnly()) {
			return;
		}

		// Insets the rectangle by the border width on every side, in user space. Example: a 100 by
		// 40 rectangle at (10, 20) with border width 2 becomes 96 by 36 at (12, 22).
		double deviceLineWidth = annotation.getBorderStyleWidth();
		rect.setRect(rect.getX() + deviceLineWidth, rect.getY()
				+ deviceLineWidth, rect.getWidth() - 2 * deviceLineWidth, rect
				.getHeight()
				- 2 * deviceLineWidth);
		// The inset rectangle is mapped into device space with the current transform, and its
		// bounds decide both the icon size and its position.
		AffineTransform at = graphicsContext.getTransform();
		Shape sh = at.createTransformedShape(rect);
		Rectangle2D deviceRect = sh.getBounds2D();

		IImage image = getStateImage(field, deviceRect);

		double x1 = deviceRect.getMinX();
		// The icon's left edge sits on the device rectangle's minimum x and its bottom edge on its
		// maximum y, computed in device pixels.
		double y1 = deviceRect.getMaxY() - image.getHeight();
		try {
			// Drawing under the identity transform keeps the icon at its pixel size; finally
			// restores the previous transform even if drawing throws.
			graphicsContext.setTransform(IDENTITY_TRANSFORM);
			graphicsContext.drawImage(image, (int) x1, (int) y1);
		} finally {
			graphicsContext.setTransform(at);
		}

		return;
	}
}
