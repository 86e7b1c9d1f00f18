package com.rentatix.application.pdf.annotation.kernel;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.application.processor.ITransformationSupport;
import com.rentatix.claptz.common.ui.UITools;

import de.obvara.pdf.cds.CDSRectangle;
import de.obvara.pdf.pd.PDForm;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Helpers for annotations shown in a PDF viewer.
 */
public class AnnotationTools {

	/**
	 * Ask the user for an image file (a picture or a PDF document); null when none is chosen.
	 */
	public static ILocator getImage() throws IOException {
		String name = UITools.queryFilenameLoad(null, new String[] { "*.png;*.jpg;*.jpeg;*.gif;*.bmp;*.pdf" }, //$NON-NLS-1$
				new String[] { "Images" }, null, 0); //$NON-NLS-1$
		return name == null ? null : new FileLocator(name);
	}

	/**
	 * The image of the locator as a form of its size (a point a pixel): a picture, or the page of a PDF
	 * document at index.
	 */
	public static PDForm loadIcon(ILocator locator, int index) throws IOException {
		byte[] data;
		InputStream is = locator.getInputStream();
		try {
			data = is.readAllBytes();
		} finally {
			is.close();
		}
		// the form's objects live in this document, which is not closed while they are used
		PDDocument holder = new PDDocument();
		PDFormXObject content;
		if (data.length > 4 && new String(data, 0, 5, "ISO-8859-1").equals("%PDF-")) { //$NON-NLS-1$ //$NON-NLS-2$
			try (PDDocument source = Loader.loadPDF(data)) {
				content = new LayerUtility(holder).importPageAsForm(source, index);
			}
		} else {
			BufferedImage picture = ImageIO.read(new ByteArrayInputStream(data));
			if (picture == null) {
				throw new IOException("not an image: " + locator); //$NON-NLS-1$
			}
			PDImageXObject image = LosslessFactory.createFromImage(holder, picture);
			PDForm form = (PDForm) PDForm.META.createNew();
			form.setBoundingBox(new CDSRectangle(0, 0, picture.getWidth(), picture.getHeight()));
			try (PDPageContentStream cs = new PDPageContentStream(holder, form.getPDFBoxAppearance())) {
				cs.drawImage(image, 0, 0, picture.getWidth(), picture.getHeight());
			}
			return form;
		}
		PDForm form = (PDForm) PDForm.META.createNew();
		PDRectangle box = content.getBBox();
		form.setBoundingBox(new CDSRectangle(0, 0, box.getWidth(), box.getHeight()));
		try (PDPageContentStream cs = new PDPageContentStream(holder, form.getPDFBoxAppearance())) {
			cs.transform(org.apache.pdfbox.util.Matrix.getTranslateInstance(-box.getLowerLeftX(), -box.getLowerLeftY()));
			cs.drawForm(content);
		}
		return form;
	}

	/**
	 * The placeholder of an image that cannot be loaded: an empty frame.
	 */
	public static PDForm loadUnknownIcon() {
		PDForm form = (PDForm) PDForm.META.createNew();
		form.setBoundingBox(new CDSRectangle(0, 0, 32, 32));
		try (PDPageContentStream cs = new PDPageContentStream(null, form.getPDFBoxAppearance())) {
			cs.addRect(0.5f, 0.5f, 31, 31);
			cs.stroke();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return form;
	}

	/**
	 * The shape turned as the viewer turns the page (its transformation without translation and
	 * scale), so that it appears upright on the screen.
	 */
	public static Shape rotate(Shape shape, IViewer viewer) {
		if (!(viewer instanceof ITransformationSupport)) {
			return shape;
		}
		AffineTransform transform = ((ITransformationSupport) viewer).getTransform();
		double scale = transform == null ? 0 : Math.hypot(transform.getScaleX(), transform.getShearY());
		if (scale == 0) {
			return shape;
		}
		AffineTransform rotation = new AffineTransform(transform.getScaleX() / scale, transform.getShearY() / scale,
				transform.getShearX() / scale, transform.getScaleY() / scale, 0, 0);
		return rotation.createTransformedShape(shape);
	}

	private AnnotationTools() {
	}
}
