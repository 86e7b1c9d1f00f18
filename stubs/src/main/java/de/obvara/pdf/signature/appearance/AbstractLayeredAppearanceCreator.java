// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.appearance;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.cds.CDSRectangle;
import de.obvara.pdf.content.common.CSCreator;
import de.obvara.pdf.cos.COSRuntimeException;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A signature appearance in layers: the widget's appearance draws the form /FRM, which draws the
 * blank background layer n0 and the layer n2 that the subclass makes (the signature's text and
 * image), each the size of the widget.
 */
public abstract class AbstractLayeredAppearanceCreator implements IAppearanceCreator {

	private boolean embedFonts;

	public PDForm createAppearance(PDAFSignatureField field, PDWidgetAnnotation widget) throws IOException {
		CDSRectangle r = widget.getRectangle();
		CDSRectangle rect = new CDSRectangle(0, 0, r.getWidth(), r.getHeight());
		try {
			PDForm n0 = (PDForm) PDForm.META.createNew();
			n0.setBoundingBox(rect);
			OutputStream os = n0.getPDFBoxAppearance().getCOSObject().createOutputStream();
			try {
				os.write("% DSBlank\n".getBytes(StandardCharsets.US_ASCII)); //$NON-NLS-1$
			} finally {
				os.close();
			}
			PDForm n2 = createAppearanceLayerN2(widget, rect);
			PDForm frm = (PDForm) PDForm.META.createNew();
			frm.setBoundingBox(rect);
			CSCreator creator = CSCreator.createNew(frm);
			creator.doXObject("n0", n0); //$NON-NLS-1$
			creator.doXObject("n2", n2); //$NON-NLS-1$
			creator.close();
			PDForm appearance = (PDForm) PDForm.META.createNew();
			appearance.setBoundingBox(rect);
			creator = CSCreator.createNew(appearance);
			creator.doXObject("FRM", frm); //$NON-NLS-1$
			creator.close();
			return appearance;
		} catch (COSRuntimeException e) {
			if (e.getCause() instanceof IOException) {
				throw (IOException) e.getCause();
			}
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * The layer n2 of the annotation: its content in the rectangle rect (at the origin, the
	 * annotation's size).
	 */
	protected abstract PDForm createAppearanceLayerN2(PDAnnotation annotation, CDSRectangle rect);

	public boolean isEmbedFonts() {
		return embedFonts;
	}

	public void setEmbedFonts(boolean embedFonts) {
		this.embedFonts = embedFonts;
	}
}
