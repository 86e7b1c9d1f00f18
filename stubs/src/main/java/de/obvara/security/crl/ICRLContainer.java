// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.io.IOException;
import java.util.List;

/**
 * A set of named CRLs kept in one place.
 */
public interface ICRLContainer {

	public boolean containsName(String name);

	/**
	 * Add a new CRL without content under the name.
	 */
	public ICRL createCRL(String name);

	public ICRL getCRL(String name);

	/**
	 * @return the live list of CRLs
	 */
	public List<ICRL> getCRLs();

	public boolean hasPermissionModify();

	public boolean hasPermissionUpdate();

	public void removeCRL(ICRL crl);

	public void save() throws IOException;
}
