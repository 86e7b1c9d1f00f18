// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.appearance.widget;

import de.obvara.pdf.font.PDFont;
import de.obvara.pdf.layout.pad.PDLTextFormat;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDWidgetAnnotation;

import java.io.IOException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

/**
 * Layout of the content of form field widgets.
 */
public class LayoutTools {

	/**
	 * The text format of the widget's default appearance (/DA of the widget, else of its field, else
	 * of the form): the font "/Name size Tf" names in the form's default resources, and its size (0
	 * for "fit"). Helvetica of size 0 where no default appearance or font is found.
	 */
	public static PDLTextFormat createTextFormat(PDAnnotation annotation) {
		PDDocument doc = null;
		String da = null;
		PDAcroForm acroForm = null;
		if (annotation instanceof PDWidgetAnnotation) {
			doc = ((PDWidgetAnnotation) annotation).getAcroFormField().getDoc().getPDFBoxDocument();
			acroForm = doc.getDocumentCatalog().getAcroForm(null);
			COSDictionary widget = annotation.getPDFBoxAnnotation().getCOSObject();
			da = widget.getString(COSName.DA);
			COSDictionary parent = widget.getCOSDictionary(COSName.PARENT);
			if (da == null && parent != null) {
				da = parent.getString(COSName.DA);
			}
			if (da == null && acroForm != null) {
				da = acroForm.getDefaultAppearance();
			}
		}
		org.apache.pdfbox.pdmodel.font.PDFont font = null;
		float size = 0;
		String[] tokens = da == null ? new String[0] : da.trim().split("\\s+"); //$NON-NLS-1$
		for (int i = 2; i < tokens.length; i++) {
			if ("Tf".equals(tokens[i]) && tokens[i - 2].startsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					size = Float.parseFloat(tokens[i - 1]);
				} catch (NumberFormatException e) {
					size = 0;
				}
				PDResources resources = acroForm == null ? null : acroForm.getDefaultResources();
				try {
					font = resources == null ? null : resources.getFont(COSName.getPDFName(tokens[i - 2].substring(1)));
				} catch (IOException e) {
					font = null;
				}
			}
		}
		if (font == null) {
			font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		}
		return new PDLTextFormat(new PDFont(font, doc), size);
	}

	private LayoutTools() {
	}
}
