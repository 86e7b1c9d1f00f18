/*
 * Renders the visible part of a signature field: a text caption, an icon form, or both, each
 * scaled and aligned into the field rectangle. The static fit method builds the matrix that places
 * any source box inside a target box under a set of LayoutOptions, and every drawing method relies
 * on it. drawContents picks caption only, icon only, or both from whether text and icon are set.
 * For both, each part is first drawn into its own form, and the two forms are then clipped and
 * fitted into sub-rectangles chosen by the block layout.
 */
package com.rentatix.security.method.pdf.signing.decorator;

import de.obvara.layout.CAlignment;
import de.obvara.layout.CBorderPolicy;
import de.obvara.pdf.app.appearance.widget.LayoutTools;
import de.obvara.pdf.cds.CDSMatrix;
import de.obvara.pdf.cds.CDSRectangle;
import de.obvara.pdf.content.common.CSCreator;
import de.obvara.pdf.cos.COSRuntimeException;
import de.obvara.pdf.font.PDFont;
import de.obvara.pdf.layout.pad.PDLLayouter;
import de.obvara.pdf.layout.pad.PDLParagraphFormat;
import de.obvara.pdf.layout.pad.PDLTextFormat;
import de.obvara.pdf.layout.pad.PDLTextPad;
import de.obvara.pdf.layout.parser.PDLParseException;
import de.obvara.pdf.layout.parser.PDLTextPlainParser;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.pdf.platform.cwt.font.PlatformFontTools;
import de.obvara.pdf.signature.appearance.AbstractLayeredAppearanceCreator;
import de.obvara.pdf.tools.kernel.PDFGeometryTools;
import de.obvara.tools.enumeration.common.EnumBlockLayout;
import de.obvara.tools.enumeration.common.EnumHAlign;
import de.obvara.tools.enumeration.common.EnumScaleWhen;
import de.obvara.tools.enumeration.common.EnumVAlign;
import de.obvara.tools.enumeration.common.LayoutOptions;
import de.obvara.tools.string.StringTools;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;

/**
 * Appearance stream creator that renders a text caption and/or an icon in
 * signature appearances.
 */
public class ExtendedAppearanceCreator extends AbstractLayeredAppearanceCreator {

	/**
	 * Font size substituted when the annotation's text format reports size 0, so line heights can
	 * still be computed.
	 */
	static private float MIN_FONTSIZE = 8;

	/**
	 * Computes scale factors per axis, optionally equalises them, and may cancel scaling according
	 * to the scale-when rule. It then offsets by the alignment share of the leftover space.
	 * Example: a 100x50 source into a 200x200 target, proportional and ALWAYS, gives scale 2 and a
	 * fitted size of 200x100. With a vertical weight of 50, dy is (200-100)*0.5 = 50.
	 */
	public static CDSMatrix fit(CDSRectangle source, CDSRectangle target,
			LayoutOptions options) {
		float widthTarget = target.getWidth();
		float heightTarget = target.getHeight();
		float widthSource = source.getWidth();
		float heightSource = source.getHeight();

		// scale in each axis
		float xScale = widthTarget / widthSource;
		float yScale = heightTarget / heightSource;

		// Only 0/0 gives NaN, for example an empty source in an empty target, so that axis keeps
		// its size.
		if (Float.isNaN(xScale)) {
			xScale = 1;
		}
		if (Float.isNaN(yScale)) {
			yScale = 1;
		}
		// Proportional mode uses the smaller factor, so the whole source fits inside the target on
		// both axes.
		if (options.isScaleProportional()) {
			// scale factor is the smaller scale value
			if (xScale < yScale) {
				yScale = xScale;
			} else {
				xScale = yScale;
			}
		}

		EnumScaleWhen when = options.getScaleWhen();
		// With TOOBIG, a source smaller than the target on both axes keeps scale 1. With TOOSMALL,
		// one at least as big on both axes keeps scale 1. NEVER always keeps 1.
		if (when != EnumScaleWhen.ALWAYS) {
			// if nothing to do... nothing to do
			boolean doNothing = false;
			if (when == EnumScaleWhen.NEVER) {
				doNothing = true;
			} else if (when == EnumScaleWhen.TOOBIG) {
				// don't scale if both are smaller than the target rectangle
				if ((xScale > 1) && (yScale > 1)) {
					doNothing = true;
				}
			} else if (when == EnumScaleWhen.TOOSMALL) {
				// don't scale if both are at least as big as the target
				// rectangle
				if ((xScale <= 1) && (yScale <= 1)) {
					doNothing = true;
				}
			}
			if (doNothing) {
				xScale = 1;
				yScale = 1;
			}
		}

		// transformation
		float xFg = widthSource * xScale;
		float yFg = heightSource * yScale;
		// Weights are percentages of the free space, so 0 puts the source at the low edge, 50
		// halfway and 100 at the high edge.
		float alignXFactor = options.getHorizontalAlignment().getWeight() / 100f;
		float alignYFactor = options.getVerticalAlignment().getWeight() / 100f;
		double dx = (widthTarget - xFg) * alignXFactor;
		double dy = (heightTarget - yFg) * alignYFactor;

		// The source's lower-left corner is moved to the origin, scaled, shifted by the alignment
		// offset, and placed at the target's lower-left corner.
		CDSMatrix ctmFit = new CDSMatrix();
		ctmFit.translate(target.getLowerLeftX(), target.getLowerLeftY());
		ctmFit.translate((float) dx, (float) dy);
		ctmFit.scale(new float[] { xScale, yScale });
		ctmFit.translate(-source.getLowerLeftX(), -source.getLowerLeftY());
		return ctmFit;
	}

	/**
	 * Padding added on each side of the caption, along the layout axis, when caption and icon are
	 * laid out side by side or stacked.
	 */
	protected static final float SPACE = 5;

	/**
	 * Inset applied on all four sides of the field before the caption is fitted into it.
	 */
	protected static final float TEXTBORDER = 5;

	/**
	 * Caption text. An empty value turns the caption off.
	 */
	private String text;

	/**
	 * Icon form. A null value turns the icon off.
	 */
	private PDForm icon;

	/**
	 * Arrangement used only when both caption and icon are drawn.
	 */
	private EnumBlockLayout layout;

	private LayoutOptions textLayoutOptions;

	private LayoutOptions iconLayoutOptions;

	/**
	 * Create an appearance form with selected properties
	 */
	protected PDForm createAppearanceLayerN2(PDAnnotation annotation,
			CDSRectangle rect) {
		// The annotation must be a PDWidgetAnnotation, otherwise the cast below throws
		// ClassCastException.
		PDForm form = (PDForm) PDForm.META.createNew();
		form.setBoundingBox(rect);
		createAppearanceStream((PDWidgetAnnotation) annotation, form);
		return form;
	}

	protected void createAppearanceStream(PDWidgetAnnotation annotation,
			PDForm form) {
		CDSRectangle rect = form.getBoundingBox();
		// The creator is closed after drawing, so everything must be written into the form's
		// stream before close.
		CSCreator creator = CSCreator.createNew(form);
		drawContents(creator, annotation, rect);
		creator.close();
	}

	/**
	 * Draw the caption to creator and return the transformed bounding box
	 */
	protected CDSRectangle drawCaption(CSCreator creator,
			PDWidgetAnnotation annotation, CDSRectangle rect) {
		try {
			// Font and size come from the annotation. The embedded font file is loaded only when
			// font embedding is enabled and a font is present.
			PDLTextFormat tf = LayoutTools.createTextFormat(annotation);
			PDFont font = tf.getFont();
			if (isEmbedFonts() && (font != null)) {
				try {
					PlatformFontTools.embedFontFile(font);
				} catch (IOException e) {
					throw new COSRuntimeException(e);
				}
			}
			PDLParagraphFormat pf = new PDLParagraphFormat();
			EnumHAlign hAlign = getTextLayoutOptions().getHorizontalAlignment();
			// Any alignment value not matched here leaves the paragraph format's own default.
			if (hAlign == EnumHAlign.CENTER) {
				pf.setHAlignment(CAlignment.CENTER);
			} else if (hAlign == EnumHAlign.LEFT) {
				pf.setHAlignment(CAlignment.LEFT);
			} else if (hAlign == EnumHAlign.RIGHT) {
				pf.setHAlignment(CAlignment.RIGHT);
			}
			EnumVAlign vAlign = getTextLayoutOptions().getVerticalAlignment();
			if (vAlign == EnumVAlign.CENTER) {
				pf.setVAlignment(CAlignment.CENTER);
			} else if (vAlign == EnumVAlign.TOP) {       
				pf.setVAlignment(CAlignment.TOP);
			} else if (vAlign == EnumVAlign.BOTTOM) {
				pf.setVAlignment(CAlignment.BOTTOM);
			}
			

			
			// Caps the caption at 20 lines.
			pf.setMaxlines(20);
			Rectangle2D layoutRect = new Rectangle2D.Double();
			// The layouter starts from an empty rectangle and both border policies grow, so the
			// container ends up exactly as large as the laid-out text. That natural size is later
			// scaled to fit.
			PDLLayouter layouter = new PDLLayouter(layoutRect);
			layouter.setPrimaryBorderPolicy(CBorderPolicy.GROW);
			layouter.setSecondaryBorderPolicy(CBorderPolicy.GROW);
			PDLTextPad pad = new PDLTextPad(tf, pf, layouter);
			// we need a value for computing line heights solving 0 font size
			if(tf.getFontSize()==0)
			{
				tf.setFontSize(MIN_FONTSIZE);
			}
			PDLTextPlainParser parser = new PDLTextPlainParser();
			parser.setPad(pad);
			parser.setMode(2);
			
			try {
				parser.parse(new StringReader(getText()));
			} catch (IOException e) {
				e.printStackTrace();				
			}

			// A 200x100 field becomes a 190x90 area starting at (5,5).
			Rectangle2D area = rect.toNormalizedRectangle();
			area.setRect(area.getX() + TEXTBORDER, area.getY() + TEXTBORDER,
					area.getWidth() - 2 * TEXTBORDER, area.getHeight() - 2
							* TEXTBORDER);
			CDSRectangle areaTrf = new CDSRectangle(area);

			// Natural text box, used as the source for fit.
			Rectangle2D boundingBox = pad.getLayoutContainer().getBoundingBox();
			CDSRectangle bbox = new CDSRectangle(boundingBox);

			creator.saveState();
			CDSMatrix ctmFit = ExtendedAppearanceCreator.fit(bbox, areaTrf, getTextLayoutOptions());

			creator.transform(ctmFit.getA(), ctmFit.getB(), ctmFit.getC(),
					ctmFit.getD(), ctmFit.getE(), ctmFit.getF());
			
			// descender height is > 0, descent is < 0
			creator.transform(1, 0, 0, 1, 0, -tf.getScaledFontDescent());

			pad.writeOn(creator);
			creator.restoreState();

			// Returns where the text box lands in field coordinates. drawCaptionAndIcon uses this
			// as the caption form's bounding box.
			return PDFGeometryTools.transform(ctmFit, bbox);
		} catch (PDLParseException e) {
			throw new COSRuntimeException(e);
		}
	}

	/**
	 * Draw the caption AND the icon in the arrangement specified
	 */
	protected void drawCaptionAndIcon(CSCreator creator,
			PDWidgetAnnotation annotation, CDSRectangle rect) {
		// Each part goes into its own form so its fitted bounding box is known before the final
		// arrangement is chosen.
		PDForm captionForm = (PDForm) PDForm.META.createNew();
		CSCreator captionCreator = CSCreator.createNew(captionForm);
		CDSRectangle captionBBox = drawCaption(captionCreator, annotation, rect);
		captionCreator.close();
		captionForm.setBoundingBox(captionBBox);

		PDForm iconForm = (PDForm) PDForm.META.createNew();
		CSCreator iconCreator = CSCreator.createNew(iconForm);
		CDSRectangle iconBBox = drawIcon(iconCreator, annotation, rect);
		iconCreator.close();
		iconForm.setBoundingBox(iconBBox);

		float width = rect.getWidth();
		float height = rect.getHeight();

		CDSRectangle captionRect;
		CDSRectangle iconRect;
		// we need a scale factor
		float xScale = 1;
		// OVERLAY gives both parts the full field, so the icon is drawn first and the caption on
		// top.
		if (getLayout() == EnumBlockLayout.OVERLAY) {
			captionRect = new CDSRectangle(0, 0, width, height);
			iconRect = new CDSRectangle(0, 0, width, height);
		} else if (getLayout().isHorizontal()) {
			// caption and icon must be side by side
			float iconWidth = iconBBox.getWidth();
			// space between caption and icon
			float captionWidth = captionBBox.getWidth() + 2 * SPACE;
			if (iconWidth + captionWidth > width) {
				// Example: a width of 200, an icon of 150 and a caption of 90+10 sum to 250,
				// giving a factor of 0.8. The factor is never below 0.5, so tight fields may clip.
				xScale = width / (iconWidth + captionWidth);
				if (Float.isNaN(xScale) || xScale < .5f) {
					xScale = .5f;
				}
			}

			// The sub-rectangles are laid out in a space enlarged by 1/xScale. Later xScale
			// transforms shrink them back to the field; with 0.8 a height of 100 becomes 125.
			float xSourceSize = height / xScale;
			float ySourceSize = width / xScale;
			// Any other horizontal layout puts the caption on the right and the icon on the left.
			if (getLayout() == EnumBlockLayout.TEXT_LEFT_OF_ICON) {
				captionRect = new CDSRectangle(0, 0, captionWidth, xSourceSize);
				iconRect = new CDSRectangle(captionWidth, 0, ySourceSize,
						xSourceSize);
			} else {
				captionRect = new CDSRectangle(ySourceSize - captionWidth, 0,
						ySourceSize, xSourceSize);
				iconRect = new CDSRectangle(0, 0, ySourceSize - captionWidth,
						xSourceSize);
			}
		} else {
			// caption and icon must be above each other
			float iconHeight = iconBBox.getHeight();
			// space between caption and icon
			float captionHeight = captionBBox.getHeight() + 2 * SPACE;
			if (iconHeight + captionHeight > height) {
				xScale = height / (iconHeight + captionHeight);
				if (Float.isNaN(xScale) || xScale < .5f) {
					xScale = .5f;
				}
			}

			float ySourceSize = height / xScale;
			float xSourceSize = width / xScale;
			// Any other vertical layout puts the caption strip at the bottom and the icon above
			// it.
			if (getLayout() == EnumBlockLayout.TEXT_ABOVE_ICON) {
				captionRect = new CDSRectangle(0, ySourceSize - captionHeight,
						xSourceSize, ySourceSize);
				iconRect = new CDSRectangle(0, 0, xSourceSize, ySourceSize
						- captionHeight);
			} else {
				captionRect = new CDSRectangle(0, 0, xSourceSize, captionHeight);
				iconRect = new CDSRectangle(0, captionHeight, xSourceSize,
						ySourceSize);
			}
		}

		CDSMatrix ctmFitIcon = ExtendedAppearanceCreator.fit(iconBBox, iconRect,
				getIconLayoutOptions());
		creator.saveState();
		// Scales the enlarged layout space back to the field, then clips with even-odd so the icon
		// cannot draw outside its sub-rectangle.
		creator.transform(xScale, 0, 0, xScale, 0, 0);
		creator.penRectangle(iconRect);
		creator.pathClipEvenOdd();
		creator.pathEnd();
		creator.transform(ctmFitIcon.getA(), ctmFitIcon.getB(),
				ctmFitIcon.getC(), ctmFitIcon.getD(), ctmFitIcon.getE(),
				ctmFitIcon.getF());
		// The icon form's bounding box was set to its fitted box, so fit places that box in
		// iconRect.
		creator.doXObject(null, iconForm);
		creator.restoreState();

		// The caption is drawn second, so where the parts overlap it appears above the icon.
		CDSMatrix ctmFitCaption = ExtendedAppearanceCreator.fit(captionBBox,
				captionRect, getTextLayoutOptions());
		creator.saveState();
		creator.transform(xScale, 0, 0, xScale, 0, 0);
		creator.penRectangle(captionRect);
		creator.pathClipEvenOdd();
		creator.pathEnd();
		creator.transform(ctmFitCaption.getA(), ctmFitCaption.getB(),
				ctmFitCaption.getC(), ctmFitCaption.getD(), ctmFitCaption.getE(),
				ctmFitCaption.getF());
		creator.doXObject(null, captionForm);
		creator.restoreState();

	}

	/**
	 * Draw the caption and/or the icon, depending on what is selected
	 */
	protected void drawContents(CSCreator creator,
			PDWidgetAnnotation annotation, CDSRectangle rect) {
		// With neither text nor icon, nothing is drawn and the form keeps an empty content stream.
		if (isTextSelected()) {
			if (isIconSelected()) {
				drawCaptionAndIcon(creator, annotation, rect);
			} else {
				drawCaption(creator, annotation, rect);
			}
		} else {
			if (isIconSelected()) {
				drawIcon(creator, annotation, rect);
			}
		}
	}

	protected CDSRectangle drawIcon(CSCreator creator,
			PDWidgetAnnotation annotation, CDSRectangle rect) {
		// Requires a non-null icon. The state save and restore keep the fitting transform from
		// leaking into later drawing.
		creator.saveState();
		CDSMatrix ctmFit = ExtendedAppearanceCreator.fit(getIcon()
				.getBoundingBox(), rect, getIconLayoutOptions());
		creator
				.transform(ctmFit.getA(), ctmFit.getB(), ctmFit.getC(),
						ctmFit.getD(), ctmFit.getE(), ctmFit.getF());
		// Cancels any translation in the icon form's own matrix so its bounding box lines up with
		// the fit.
		CDSMatrix matrix = getIcon().getMatrix();
		if (matrix != null) {
			creator.transform(1, 0, 0, 1, -matrix.getE(), -matrix.getF());
		}
		creator.doXObject(null, getIcon());
		creator.restoreState();
		// Returns the icon's box in field coordinates for use as the icon form's bounding box.
		return PDFGeometryTools.transform(ctmFit, getIcon().getBoundingBox());
	}

	/**
	 * @return Returns the icon.
	 */
	public PDForm getIcon() {
		return icon;
	}

	public LayoutOptions getIconLayoutOptions() {
		// Lazily creates default options, so callers never see null even when nothing was set.
		if (iconLayoutOptions == null) {
			iconLayoutOptions = new LayoutOptions();
		}
		return iconLayoutOptions;
	}

	public EnumBlockLayout getLayout() {
		return layout;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the textLayoutOptions
	 */
	public LayoutOptions getTextLayoutOptions() {
		if (textLayoutOptions == null) {
			textLayoutOptions = new LayoutOptions();
		}
		return textLayoutOptions;
	}

	protected boolean isIconSelected() {
		return getIcon() != null;
	}

	protected boolean isTextSelected() {
		// Text counts as selected only when StringTools reports it as non-empty.
		return !StringTools.isEmpty(getText());
	}

	/**
	 * @param icon
	 *            The icon to set.
	 */
	public void setIcon(PDForm icon) {
		this.icon = icon;
	}

	public void setIconLayoutOptions(LayoutOptions iconLayoutOptions) {
		this.iconLayoutOptions = iconLayoutOptions;
	}

	public void setLayout(EnumBlockLayout layout) {
		this.layout = layout;
	}

	/**
	 * @param text
	 *            The text to set.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param textLayoutOptions
	 *            the textLayoutOptions to set
	 */
	public void setTextLayoutOptions(LayoutOptions textLayoutOptions) {
		this.textLayoutOptions = textLayoutOptions;
	}
}
