// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reset-form action (/S /ResetForm): the fields it names (/Fields) and whether they are the
 * ones left out (/Flags bit 1).
 */
public class PDActionResetForm {

	public static final PDMeta META = new PDMeta(null, cos -> new PDActionResetForm((COSDictionary) cos));

	private final COSDictionary action;

	public PDActionResetForm(COSDictionary action) {
		this.action = action;
	}

	/**
	 * @return The fields named (by their name or their dictionary), or <code>null</code> for all
	 */
	public List<COSObject> getFields() {
		COSObject fields = action.get(de.obvara.pdf.cos.COSName.constant("Fields")); //$NON-NLS-1$
		if (!(fields instanceof COSArray)) {
			return null;
		}
		List<COSObject> result = new ArrayList<COSObject>();
		for (COSObject field : (COSArray) fields) {
			result.add(field);
		}
		return result;
	}

	public boolean isExclude() {
		return (action.getPDFBoxObject().getInt("Flags", 0) & 1) != 0; //$NON-NLS-1$
	}
}
