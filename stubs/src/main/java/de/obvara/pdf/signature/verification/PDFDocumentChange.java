// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.verification;

import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.validation.IDocumentChange;
import de.obvara.security.validation.IValidationMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * A change made to a PDF document after a revision was signed, found by comparing the objects of
 * the document with those of the revision: a signature, a form field filled in, an annotation, or
 * another change (page content, pages, data appended that are no revision).
 */
public class PDFDocumentChange implements IDocumentChange {

	public static final int SIGNATURE = 1;

	public static final int FORM = 2;

	public static final int ANNOTATION = 3;

	public static final int OTHER = 4;

	private static final COSName[] PAGE_KEYS = { COSName.CONTENTS, COSName.RESOURCES, COSName.MEDIA_BOX,
			COSName.CROP_BOX, COSName.ROTATE };

	/**
	 * The changes of the document bytes after the revision of revisionLength bytes.
	 */
	public static List<PDFDocumentChange> analyze(byte[] bytes, long revisionLength) throws IOException {
		Map<String, PDFDocumentChange> changes = new LinkedHashMap<String, PDFDocumentChange>();
		if (revisionLength > bytes.length) {
			add(changes, new PDFDocumentChange(OTHER, null, "The document was rewritten after it was signed.")); //$NON-NLS-1$
			return new ArrayList<PDFDocumentChange>(changes.values());
		}
		if (new String(bytes, (int) revisionLength, bytes.length - (int) revisionLength, "ISO-8859-1").trim()
				.isEmpty()) {
			return new ArrayList<PDFDocumentChange>();
		}
		try (PDDocument full = Loader.loadPDF(bytes);
				PDDocument revision = Loader.loadPDF(Arrays.copyOf(bytes, (int) revisionLength))) {
			COSDocument fullCOS = full.getDocument();
			COSDocument revisionCOS = revision.getDocument();
			Map<COSObjectKey, Long> fullXref = fullCOS.getXrefTable();
			Map<COSObjectKey, Long> revisionXref = revisionCOS.getXrefTable();
			int touched = 0;
			for (COSObjectKey key : new ArrayList<COSObjectKey>(fullXref.keySet())) {
				boolean existed = revisionXref.containsKey(key);
				if (existed && offset(fullXref, key) < revisionLength) {
					continue;
				}
				touched++;
				COSBase object = fullCOS.getObjectFromPool(key).getObject();
				COSBase before = existed ? revisionCOS.getObjectFromPool(key).getObject() : null;
				PDFDocumentChange change = classify(object, before, full);
				if (change != null) {
					changes.put(change.getDescription().getText(), change);
				}
			}
			if (touched == 0) {
				add(changes, new PDFDocumentChange(OTHER, null, "Data were appended to the document after it was signed.")); //$NON-NLS-1$
			}
		}
		return new ArrayList<PDFDocumentChange>(changes.values());
	}

	private static void add(Map<String, PDFDocumentChange> changes, PDFDocumentChange change) {
		changes.put(change.getDescription().getText(), change);
	}

	private static PDFDocumentChange classify(COSBase object, COSBase before, PDDocument full) {
		if (object instanceof COSStream) {
			COSName type = ((COSStream) object).getCOSName(COSName.TYPE);
			if (before == null || COSName.XREF.equals(type) || COSName.OBJ_STM.equals(type)
					|| COSName.METADATA.equals(type)) {
				return null;
			}
			return new PDFDocumentChange(OTHER, null, "The content of the document was changed."); //$NON-NLS-1$
		}
		if (!(object instanceof COSDictionary)) {
			return null;
		}
		COSDictionary dictionary = (COSDictionary) object;
		COSName type = dictionary.getCOSName(COSName.TYPE);
		if (COSName.SIG.equals(type) || COSName.DOC_TIME_STAMP.equals(type) || dictionary.containsKey(COSName.BYTERANGE)) {
			return new PDFDocumentChange(SIGNATURE, null, "A signature was added."); //$NON-NLS-1$
		}
		if (COSName.PAGE.equals(type)) {
			if (before instanceof COSDictionary) {
				for (COSName key : PAGE_KEYS) {
					if (!text(dictionary.getItem(key)).equals(text(((COSDictionary) before).getItem(key)))) {
						return new PDFDocumentChange(OTHER, null, "The content of page " //$NON-NLS-1$
								+ (full.getPages().indexOf(new org.apache.pdfbox.pdmodel.PDPage(dictionary)) + 1)
								+ " was changed."); //$NON-NLS-1$
					}
				}
			}
			return null;
		}
		if (COSName.PAGES.equals(type)) {
			if (before instanceof COSDictionary
					&& dictionary.getInt(COSName.COUNT) != ((COSDictionary) before).getInt(COSName.COUNT)) {
				return new PDFDocumentChange(OTHER, null, "Pages were added or removed."); //$NON-NLS-1$
			}
			return null;
		}
		COSName fieldType = null;
		String name = null;
		for (COSDictionary field = dictionary; field != null; field = field.getCOSDictionary(COSName.PARENT)) {
			if (fieldType == null) {
				fieldType = field.getCOSName(COSName.FT);
			}
			if (field.getString(COSName.T) != null) {
				name = name == null ? field.getString(COSName.T) : field.getString(COSName.T) + "." + name; //$NON-NLS-1$
			}
		}
		if (COSName.SIG.equals(fieldType)) {
			return new PDFDocumentChange(SIGNATURE, name, "The signature field '" + name + "' was added or signed."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (fieldType != null) {
			return new PDFDocumentChange(FORM, name, "The form field '" + name + "' was filled in."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (dictionary.containsKey(COSName.SUBTYPE) && dictionary.containsKey(COSName.RECT)) {
			return new PDFDocumentChange(ANNOTATION, null, "An annotation (" //$NON-NLS-1$
					+ dictionary.getNameAsString(COSName.SUBTYPE) + ") was added or changed."); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * The offset of the object, or of the object stream holding it.
	 */
	private static long offset(Map<COSObjectKey, Long> xref, COSObjectKey key) {
		Long offset = xref.get(key);
		if (offset != null && offset < 0) {
			offset = xref.get(new COSObjectKey(-offset, 0));
		}
		return offset == null ? Long.MAX_VALUE : offset;
	}

	/**
	 * A text of the value that names indirect objects by their number.
	 */
	private static String text(COSBase value) {
		if (value instanceof COSObject) {
			return "R" + ((COSObject) value).getKey(); //$NON-NLS-1$
		}
		if (value instanceof COSArray) {
			StringBuilder result = new StringBuilder("["); //$NON-NLS-1$
			for (int i = 0; i < ((COSArray) value).size(); i++) {
				result.append(text(((COSArray) value).get(i))).append(' ');
			}
			return result.append(']').toString();
		}
		if (value instanceof COSDictionary) {
			StringBuilder result = new StringBuilder("{"); //$NON-NLS-1$
			for (Map.Entry<COSName, COSBase> entry : ((COSDictionary) value).entrySet()) {
				result.append(entry.getKey().getName()).append('=').append(text(entry.getValue())).append(' ');
			}
			return result.append('}').toString();
		}
		return String.valueOf(value);
	}

	private final int kind;

	private final String fieldName;

	private final IValidationMessage description;

	protected PDFDocumentChange(int kind, String fieldName, String description) {
		this.kind = kind;
		this.fieldName = fieldName;
		this.description = kind == OTHER ? ValidationMessage.createError(description) : ValidationMessage
				.createInfo(description);
	}

	public IValidationMessage getDescription() {
		return description;
	}

	/**
	 * @return the qualified name of the field changed, or null
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @return {@link #SIGNATURE}, {@link #FORM}, {@link #ANNOTATION} or {@link #OTHER}
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * Does the permission (/P of DocMDP, 0 for none) allow the change, a field lock aside? Forms
	 * and signatures need 2, annotations 3; other changes are never permitted, nor changes of
	 * locked fields.
	 */
	public boolean isPermitted(int permission, List<String> lockedFields) {
		if (kind == OTHER || (fieldName != null && lockedFields != null && lockedFields.contains(fieldName))) {
			return false;
		}
		return permission >= (kind == ANNOTATION ? 3 : 2);
	}
}
