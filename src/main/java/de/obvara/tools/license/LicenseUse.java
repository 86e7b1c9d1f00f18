package de.obvara.tools.license;

import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper for {@link LicenseProduct} that supports "usage" on
 * {@link LicenseProperty} items.
 * 
 * 
 */
public final class LicenseUse {

	private LicenseProduct product;

	/**
	 * One LicenseUseProperty per property id, created on demand and kept for the lifetime of this
	 * LicenseUse.
	 */
	private Map<String, LicenseUseProperty> properties = new HashMap<String, LicenseUseProperty>();

	public LicenseUse(LicenseProduct product) {
		super();
		this.product = product;
	}

	/**
	 * Get the available products/quantity/units for this LicenseProduct
	 * instance.
	 * 
	 * @param id
	 *            The {@link LicenseProperty} id.
	 * 
	 * @param multiplier
	 *            multiplier possible value e.g. CollectionCount
	 * 
	 * @param unit
	 *            The {@link LicensePropertyUnit}
	 * 
	 * @return The available tokens for this id
	 * 
	 */
	public int getBalance(String id, int multiplier, LicensePropertyUnit unit) {
		// Creates and caches the property entry if this id has not been used yet.
		return getLicenseUseProperty(id).getBalance(multiplier, unit);
	}

	protected String getId() {
		return product.getId();
	}

	/**
	 * Get the internal {@link LicenseUseProperty} for the given
	 * <code>aName</code>
	 * 
	 * @param aName
	 *            The id to look for
	 * 
	 * @return A {@link LicenseUseProperty}
	 */
	synchronized protected LicenseUseProperty getLicenseUseProperty(String aName) {
		// Synchronized so concurrent callers share one LicenseUseProperty per name and its usage
		// state.
		LicenseUseProperty result = (LicenseUseProperty) properties.get(aName);
		if (result == null) {
			result = new LicenseUseProperty(this, aName);
			properties.put(aName, result);
		}
		return result;
	}

	/**
	 * Get the limit of products/quantity/units for this LicenseProduct
	 * instance.
	 * 
	 * @param id
	 *            The {@link LicenseProperty} property id.
	 * 
	 * @param multiplier
	 *            Multiplied with limit (e.g. CollectionCount)
	 * 
	 * @param unit
	 *            The {@link LicensePropertyUnit}
	 * 
	 * @return The available limit for this id
	 * 
	 */
	public int getLimit(String id, int multiplier, LicensePropertyUnit unit) {
		return getLicenseUseProperty(id).getLimit(multiplier, unit);
	}

	/**
	 * Get the product name
	 * 
	 * @return Name of the product.
	 */
	protected String getName() {
		return product.getName();
	}

	/**
	 * Get a reference to the {@link LicenseProduct} implementation.
	 * 
	 * @return The {@link LicenseProduct}
	 */
	public LicenseProduct getProduct() {
		return product;
	}

	/**
	 * Withdraw a maximum of max tokens
	 * 
	 * 
	 * @param id
	 * @param multiplier
	 * @param max
	 * @param unit
	 * 
	 * 
	 * @throws LicenseException
	 */
	public void withdraw(String id, int multiplier, int max, LicensePropertyUnit unit) throws LicenseException {
		LicenseUseProperty property = getLicenseUseProperty(id);
		// The unit is resolved per call by the property: its own unit first, then the given one.
		property.withdraw(multiplier, max, unit);
	}
}
