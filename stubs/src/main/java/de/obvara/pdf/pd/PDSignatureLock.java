// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cos.COSName;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSString;

/**
 * The lock dictionary of a signature field (/Lock, PDF 1.5): which form fields are locked once
 * the field is signed - all, those named or all but those named.
 */
public class PDSignatureLock {

	public static final PDMeta META = new PDMeta(PDSignatureLock::new);

	public static final COSName CN_All = COSName.constant("All"); //$NON-NLS-1$

	public static final COSName CN_Include = COSName.constant("Include"); //$NON-NLS-1$

	public static final COSName CN_Exclude = COSName.constant("Exclude"); //$NON-NLS-1$

	/**
	 * The lock read from its dictionary, or null.
	 */
	static PDSignatureLock fromCOS(COSDictionary dict) {
		if (dict == null) {
			return null;
		}
		PDSignatureLock lock = new PDSignatureLock();
		String action = dict.getNameAsString(org.apache.pdfbox.cos.COSName.getPDFName("Action"));
		lock.action = action == null ? CN_All : COSName.constant(action);
		COSArray fields = dict.getCOSArray(org.apache.pdfbox.cos.COSName.FIELDS);
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				lock.fields.add(fields.getString(i));
			}
		}
		return lock;
	}

	private COSName action = CN_All;

	private List<String> fields = new ArrayList<String>();

	public COSName cosGetAction() {
		return action;
	}

	public void cosSetAction(COSName action) {
		this.action = action;
	}

	public List<String> getFields() {
		return fields;
	}

	public boolean isActionAll() {
		return CN_All.equals(action);
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	/**
	 * The lock as dictionary of the given type (/SigFieldLock or /TransformParams).
	 */
	public COSDictionary toCOS(String type) {
		COSDictionary dict = new COSDictionary();
		dict.setName(org.apache.pdfbox.cos.COSName.TYPE, type);
		dict.setName(org.apache.pdfbox.cos.COSName.getPDFName("Action"), action.stringValue());
		if (!isActionAll()) {
			COSArray array = new COSArray();
			for (String field : fields) {
				array.add(new COSString(field));
			}
			dict.setItem(org.apache.pdfbox.cos.COSName.FIELDS, array);
		}
		return dict;
	}
}
