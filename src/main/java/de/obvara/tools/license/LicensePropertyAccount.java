/*
 * Keeps a usage account for one named license property and sends every balance, limit and withdraw
 * request to an effective unit, passing the account itself back in. The property is looked up from
 * LicenseEnvironment on demand. Its license's product id and the property name pick the
 * preferences node the unit loads from. A cached template evaluator lets templates refer to the
 * account and, when a property exists, to the property and its license.
 */
package de.obvara.tools.license;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;

/**
 * This class expresses the balance of the named property since the start of the
 * application.
 */
public final class LicensePropertyAccount implements IAttributeSupport {

	private final String propertyName;

	// attributes of the PropertyAccount
	private final AttributeMap attributes = new AttributeMap();

	/**
	 * Cached lookup result; while it is null, every getProperty call repeats the lookup.
	 */
	private LicenseProperty property;

	/**
	 * Only load sets this, and it never goes back to false.
	 */
	private boolean loaded = false;

	private IPreferences propertyPrefs;

	private IStringEvaluator templateEvaluator;

	public LicensePropertyAccount(final String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	protected MapResolver createExpressionEvaluator() {
		MapResolver evaluator = new MapResolver(true);
		evaluator.put("account", new LicensePropertyAccountResolver(this));
		// Without a property, only the "account" symbol is registered.
		if (getProperty() != null) {
			evaluator.put("property", new LicensePropertyResolver(
					getProperty()));
			evaluator.put("license", new LicenseResolver(getProperty()
					.getLicense()));
		}
		return evaluator;
	}

	protected IStringEvaluator createTemplateEvaluator() {
		return TaggedStringEvaluator.decorate(new IStringEvaluator[] {
				createExpressionEvaluator(), ExpressionEvaluator.get() });
	}

	@Override
	public final Object getAttribute(final Object key) {
		return attributes.getAttribute(key);
	}

	/**
	 * <p>
	 * The number of finished (used) session units.
	 * </p>
	 *
	 * @return number of finished (used) session units.
	 */
	public int getBalance(int quantity, LicensePropertyUnit unit) {
		return getUnit(unit).getBalance(this, quantity, unit);
	}

	public int getLimit(int quantity, LicensePropertyUnit unit) {
		return getUnit(unit).getLimit(this, quantity, unit);
	}

	protected String getOption(int idx) {
		LicenseProperty property = getProperty();
		if (property != null) {
			return property.getOption(idx);
		}
		return null;
	}

	protected String getOption(String name) {
		LicenseProperty property = getProperty();
		if (property != null) {
			return property.getOption(name);
		}
		return null;
	}

	/**
	 * The product id of this account.
	 */
	public String getProductId() {
		if (getProperty() == null) {
			// Fallback id, so callers such as getPropertyPreferences still get a usable node path
			// when no property is found.
			return "de.obvara.license.unavailable";
		}
		return getProperty().getLicense().getProductId();
	}

	synchronized protected LicenseProperty getProperty() {
		if (property == null) {
			this.property = LicenseEnvironment
					.getLicensePropertyMax(this.propertyName);
		}
		return property;
	}

	public String getPropertyName() {
		return propertyName;
	}

	protected IPreferences getPropertyPreferences() {
		// Cached on first use, so a node built under the fallback product id is kept even if the
		// property turns up later.
		if (propertyPrefs == null) {
			propertyPrefs = PreferencesFactory.get().getMain()
					.node(getProductId()).node(getPropertyName());
		}
		return propertyPrefs;
	}

	public IStringEvaluator getTemplateEvaluator() {
		// Built once; if no property existed at that moment, the property and license resolvers
		// are never added.
		if (templateEvaluator == null) {
			templateEvaluator = createTemplateEvaluator();
		}
		return templateEvaluator;
	}

	// here we determine the Unit to use for computing
	protected LicensePropertyUnit getUnit(LicensePropertyUnit unit) {
		// Precedence is the property's own unit, then the caller's unit, then PER_SESSION; e.g. no
		// property and a null argument gives PER_SESSION.
		LicensePropertyUnit pUnit = null;
		LicenseProperty property = getProperty();
		if (property != null) {
			pUnit = property.getUnit();
		}
		if (pUnit == null) {
			pUnit = unit;
		}
		if (pUnit == null) {
			pUnit = LicensePropertyUnit.PER_SESSION;
		}
		return pUnit;
	}

	public boolean isLoaded() {
		return loaded;
	}

	protected void load(LicensePropertyUnit unit) {
		// The flag is set before the unit loads, so it stays true even if unit.load throws.
		setLoaded(true);
		unit.load(this, getPropertyPreferences());
	}

	public final Object removeAttribute(final Object key) {
		return attributes.removeAttribute(key);
	}

	@Override
	public final Object setAttribute(final Object key, final Object value) {
		return attributes.setAttribute(key, value);
	}

	private void setLoaded(final boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Withdraw from this account using the effective unit.
	 *
	 * @throws LicenseException
	 */
	public void withdraw(int quantity, int interval, LicensePropertyUnit unit)
			throws LicenseException {
		// The caller's unit is still passed on, even when the property's unit has replaced it as
		// the effective one.
		getUnit(unit).withdraw(this, quantity, interval, unit);
	}
}
