// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.common;

/**
 * Describes a group of trusted root certificates by its type id, a path such as "a/b". The
 * label is the id's last part.
 */
public class TrustBase {

	private final String typeId;

	public TrustBase(String typeId) {
		super();
		this.typeId = typeId;
	}

	/**
	 * @return the last part of the type id ("b" for "a/b")
	 */
	public String getLabel() {
		if (typeId == null) {
			return null;
		}
		int slash = typeId.lastIndexOf('/');
		return slash < 0 ? typeId : typeId.substring(slash + 1);
	}

	public String getTypeId() {
		return typeId;
	}
}
