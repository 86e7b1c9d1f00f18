// Stand-in for the maker's de.obvara.account library, which no registry serves.
package de.obvara.account.model;

import de.obvara.tools.license.LicenseProduct;
import de.obvara.tools.license.LicenseProperty;
import de.obvara.tools.license.LicensePropertyUnit;
import de.obvara.tools.license.LicenseTools;
import de.obvara.tools.license.LicenseUse;

/**
 * The token account of one licence property of the product: its id is the property name, its
 * balance what the licence use data of this run leave of the licensed amount.
 */
public class Account {

	private final String id;

	private final LicenseProduct product;

	public Account(LicenseProduct product, String id) {
		this.product = product;
		this.id = id;
	}

	/**
	 * The name of the licence property this account keeps.
	 */
	public String getId() {
		return id;
	}

	/**
	 * The balance as shown to the user: "unlimited", or the tokens left of the limit with the unit
	 * they are counted in (e.g. "7 of 10 per day"); "0" when no valid licence grants the property
	 * any more.
	 */
	public String getPublicBalance() {
		LicenseProperty property = LicenseTools.getLicensePropertyMax(product, id);
		if (property == null) {
			return "0"; //$NON-NLS-1$
		}
		if (property.isUnlimited()) {
			return "unlimited"; //$NON-NLS-1$
		}
		LicensePropertyUnit unit = property.getUnit();
		LicenseUse use = LicenseTools.getLicenseUse(product);
		int balance = use.getBalance(id, 1, unit);
		int limit = use.getLimit(id, 1, unit);
		StringBuilder sb = new StringBuilder();
		sb.append(balance).append(" of ").append(limit); //$NON-NLS-1$
		if (unit != null) {
			sb.append(' ').append(unit.getLabel());
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "Account " + id; //$NON-NLS-1$
	}
}
