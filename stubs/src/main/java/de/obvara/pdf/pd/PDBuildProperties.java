// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.cos.COSDictionary;

/**
 * The build properties of a signature (/Prop_Build): the software that made it.
 */
public class PDBuildProperties {

	public static final PDMeta META = new PDMeta(PDBuildProperties::new);

	private final COSDictionary dict = new COSDictionary();

	public COSDictionary cosGetDict() {
		return dict;
	}

	public void setApp(PDBuildData data) {
		dict.setItem("App", data.cosGetDict()); //$NON-NLS-1$
	}

	public void setPubSec(PDBuildData data) {
		dict.setItem("PubSec", data.cosGetDict()); //$NON-NLS-1$
	}
}
