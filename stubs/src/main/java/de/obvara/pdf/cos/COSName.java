// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

/**
 * A PDF name object, such as /All; names are equal when their texts are.
 */
public class COSName {

	public static COSName constant(String name) {
		return new COSName(name);
	}

	private final String name;

	protected COSName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof COSName && ((COSName) obj).name.equals(name);
	}

	public String stringValue() {
		return name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "/" + name; //$NON-NLS-1$
	}
}
