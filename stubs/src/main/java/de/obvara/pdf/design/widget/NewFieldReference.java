// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design.widget;

import de.obvara.pdf.design.CommonAnnotationReference;
import de.obvara.pdf.design.tools.IPageSelector;
import de.obvara.pdf.design.tools.StaticSinglePageSelector;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.enumeration.common.EnumDistanceUnit;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * A signature field still to be made: invisible, or visible at a rectangle (in a unit of length,
 * from the upper left corner of the page) on the pages a selector chooses. The field is made in
 * the document when it is first asked for.
 */
public class NewFieldReference extends CommonAnnotationReference {

	private final PDDocument document;

	private final String fieldType;

	private boolean visible;

	private Point2D positionScaled = new Point2D.Double(0, 0);

	private Point2D sizeScaled = new Point2D.Double(0, 0);

	private EnumDistanceUnit distanceUnit = (EnumDistanceUnit) EnumDistanceUnit.META.getDefault();

	private IPageSelector pageSelector;

	private PDAcroFormField field;

	/**
	 * An invisible field of the type ("Sig").
	 */
	public NewFieldReference(PDDocument document, String fieldType) {
		this.document = document;
		this.fieldType = fieldType;
	}

	/**
	 * A visible field at rect on the page of the index.
	 */
	public NewFieldReference(PDDocument document, String fieldType, Rectangle2D rect, int pageIndex) {
		this(document, fieldType);
		setVisible(true);
		setRectScaled(rect);
		setPageSelector(new StaticSinglePageSelector(pageIndex));
	}

	protected PDAcroFormField createField() {
		org.apache.pdfbox.pdmodel.PDDocument pdfbox = document.getPDFBoxDocument();
		PDDocumentCatalog catalog = pdfbox.getDocumentCatalog();
		PDAcroForm form = catalog.getAcroForm(null);
		if (form == null) {
			form = new PDAcroForm(pdfbox);
			catalog.setAcroForm(form);
		}
		Set<String> names = new HashSet<String>();
		for (PDField existing : form.getFieldTree()) {
			names.add(existing.getFullyQualifiedName());
		}
		int n = 1;
		while (names.contains("Signature" + n)) { //$NON-NLS-1$
			n++;
		}
		PDSignatureField sigField = new PDSignatureField(form);
		sigField.setPartialName("Signature" + n); //$NON-NLS-1$
		PDAnnotationWidget widget = sigField.getWidgets().get(0);
		int[] pages = pageSelector == null ? new int[] { 0 } : pageSelector.getPageIndices(document);
		PDPage page = pdfbox.getPage(pages.length == 0 ? 0 : pages[0]);
		widget.setPage(page);
		widget.setPrinted(true);
		if (visible) {
			PDRectangle box = page.getCropBox();
			double x = distanceUnit.toPoints(positionScaled.getX());
			double y = distanceUnit.toPoints(positionScaled.getY());
			double w = distanceUnit.toPoints(sizeScaled.getX());
			double h = distanceUnit.toPoints(sizeScaled.getY());
			widget.setRectangle(new PDRectangle((float) (box.getLowerLeftX() + x),
					(float) (box.getUpperRightY() - y - h), (float) w, (float) h));
		} else {
			widget.setRectangle(new PDRectangle(0, 0, 0, 0));
		}
		try {
			page.getAnnotations().add(widget);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		form.getFields().add(sigField);
		document.setDirty();
		for (PDAcroFormField created : document.getAcroForm().getFields()) {
			if (created.getQualifiedName().equals(sigField.getFullyQualifiedName())) {
				return created;
			}
		}
		return null;
	}

	public EnumDistanceUnit getDistanceUnit() {
		return distanceUnit;
	}

	@Override
	public PDDocument getDocument() {
		return document;
	}

	public synchronized PDAcroFormField getField() {
		if (field == null) {
			field = createField();
		}
		return field;
	}

	public String getFieldType() {
		return fieldType;
	}

	public IPageSelector getPageSelector() {
		return pageSelector;
	}

	@Override
	public Point2D getPosition() {
		return new Point2D.Double(distanceUnit.toPoints(positionScaled.getX()), distanceUnit
				.toPoints(positionScaled.getY()));
	}

	public Rectangle2D getRectScaled() {
		return new Rectangle2D.Double(positionScaled.getX(), positionScaled.getY(), sizeScaled.getX(), sizeScaled
				.getY());
	}

	@Override
	public Point2D getSize() {
		if (!visible) {
			return null;
		}
		return new Point2D.Double(distanceUnit.toPoints(sizeScaled.getX()), distanceUnit.toPoints(sizeScaled.getY()));
	}

	public boolean isNew() {
		return field == null;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	/**
	 * A field made before and lost when the document was read again is made anew.
	 */
	@Override
	public synchronized void refresh() {
		if (field != null && field.getPDFBoxField() == null) {
			field = null;
		}
	}

	public void setDistanceUnit(EnumDistanceUnit distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public void setPageSelector(IPageSelector pageSelector) {
		this.pageSelector = pageSelector;
	}

	public void setPositionScaled(Point2D position) {
		this.positionScaled = position;
	}

	public void setRectScaled(Rectangle2D rect) {
		positionScaled = new Point2D.Double(rect.getX(), rect.getY());
		sizeScaled = new Point2D.Double(rect.getWidth(), rect.getHeight());
	}

	public void setSizeScaled(Point2D size) {
		this.sizeScaled = size;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
