// Stand-in for the maker's de.obvara.account library, which no registry serves.
package de.obvara.account.model;

import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.license.LicenseProduct;
import de.obvara.tools.license.LicenseProperty;
import de.obvara.tools.license.LicenseTools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The accounts of the running program: one for each licence property that the valid licences of
 * the product count in a unit (tokens per session, per day, in total, ...). Without a licence
 * product or valid licences there are none.
 */
public final class AccountRegistry {

	private static final AccountRegistry ACTIVE = new AccountRegistry();

	public static AccountRegistry get() {
		return ACTIVE;
	}

	private AccountRegistry() {
	}

	/**
	 * The accounts as the licences stand now, in the order of the licences and their properties.
	 */
	public Account[] getAccounts() {
		LicenseProduct product = LicenseEnvironment.getProduct();
		if (product == null) {
			return new Account[0];
		}
		Set<String> names = new LinkedHashSet<String>();
		for (License license : LicenseTools.getLicenses(product)) {
			for (Object element : license.getProperties()) {
				LicenseProperty property = (LicenseProperty) element;
				if (property.getUnit() != null) {
					names.add(property.getName());
				}
			}
		}
		List<Account> accounts = new ArrayList<Account>();
		for (String name : names) {
			accounts.add(new Account(product, name));
		}
		return accounts.toArray(new Account[accounts.size()]);
	}
}
