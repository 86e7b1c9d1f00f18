// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.cos.COSDictionary;

/**
 * One entry of the build properties of a signature (/Filter, /PubSec or /App).
 */
public class PDBuildData {

	public static final PDMeta META = new PDMeta(PDBuildData::new);

	private final COSDictionary dict = new COSDictionary();

	public COSDictionary cosGetDict() {
		return dict;
	}

	public void setName(String name) {
		dict.setName("Name", name); //$NON-NLS-1$
	}

	public void setNonEFontNoWarn(boolean value) {
		dict.setBoolean("NonEFontNoWarn", value); //$NON-NLS-1$
	}

	public void setOS(String os) {
		dict.setString("OS", os); //$NON-NLS-1$
	}

	public void setR(int r) {
		dict.setInt("R", r); //$NON-NLS-1$
	}

	public void setV(int v) {
		dict.setInt("V", v); //$NON-NLS-1$
	}
}
