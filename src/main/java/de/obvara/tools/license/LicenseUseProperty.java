package de.obvara.tools.license;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.PushScopeStringEvaluator;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;

/**
 * A wrapper for {@link LicenseProperty} that supports "usage".
 * 
 * 
 */
public class LicenseUseProperty implements IAttributeSupport {

	/**
	 * The {@link LicenseUse} this property belongs to
	 */
	private LicenseUse licenseUse;

	/**
	 * The symbolic name of the {@link LicenseUseProperty}
	 */
	private String propertyName;

	/**
	 * A map to store attributes
	 */
	private final AttributeMap attributes = new AttributeMap();

	/**
	 * The property implementation
	 */
	private LicenseProperty property = null;

	/**
	 * The loaded state of the {@link LicenseProperty} usage data
	 */
	private boolean loaded = false;

	/**
	 * A reference to the persistent usage storage of the
	 * {@link LicenseProperty}.
	 */
	private IPreferences propertyPrefs;

	/**
	 * The String evaluator for symbolic expressions
	 */
	private IStringEvaluator stringEvaluator;

	/**
	 * Create the UseProperty helper for the given <code>aName</code>
	 * {@link LicenseProperty} entries.
	 * 
	 * @param aName
	 *            the name of the {@link LicenseProperty}
	 */
	public LicenseUseProperty(LicenseUse licenseUse, String aName) {
		this.licenseUse = licenseUse;
		this.propertyName = aName;
	}

	/**
	 * Create the resolver used by the string evaluator
	 * 
	 * @return
	 * @see #createStringEvaluator()
	 */
	protected MapResolver createResolver() {
		// Exposes propertyUse, licenseUse, property and license to the evaluator's expressions.
		MapResolver resolver = new MapResolver(true);
		resolver.put("propertyUse", new LicenseUsePropertyResolver(this));
		resolver.put("licenseUse", new LicenseUseResolver(getLicenseUse()));
		resolver.put("property", new LicensePropertyResolver(getProperty()));
		// Needs a property to be found for this name, because getLicense is called on it directly.
		resolver.put("license", new LicenseResolver(getProperty().getLicense()));
		return resolver;
	}

	/**
	 * Create a dynamic string evaluator
	 * 
	 * @return
	 */
	protected IStringEvaluator createStringEvaluator() {
		IStringEvaluator baseEvaluator = TemplateEvaluator.get();
		return new PushScopeStringEvaluator(baseEvaluator, createResolver());
	}

	/**
	 * Inherited from {@link IAttributeSupport}
	 */
	public final Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	/**
	 * Get available tokens
	 * 
	 * @param multiplier
	 *            Multiplicator to get the absolute token count (e.g.
	 *            CollectionCount)
	 * @param omitUnit
	 *            Unit used if the property defines none
	 * 
	 * @return Tokens available in the unit of this {@link LicenseUseProperty}
	 */
	public int getBalance(int multiplier, LicensePropertyUnit omitUnit) {
		LicensePropertyUnit unit = getUnit(omitUnit);
		// omitUnit is passed on unchanged, not the resolved unit.
		return unit.getBalance(this, multiplier, omitUnit);
	}

	/**
	 * Get the {@link LicenseUse} instance on top of this
	 * {@link LicenseUseProperty}
	 * 
	 * @return
	 */
	public LicenseUse getLicenseUse() {
		return licenseUse;
	}

	/**
	 * 
	 * @param multiplier
	 * @param omitUnit
	 * @return
	 */
	public int getLimit(int multiplier, LicensePropertyUnit omitUnit) {
		LicensePropertyUnit unit = getUnit(omitUnit);
		return unit.getLimit(this, multiplier, omitUnit);
	}

	/**
	 * Access the license option <code>index</code> of the assigned
	 * {@link LicenseProperty}.
	 * 
	 * @param index
	 * @return The option as string.
	 */
	protected String getOption(int index) {
		LicenseProperty property = getProperty();
		if (property != null) {
			return property.getOption(index);
		}
		return null;
	}

	/**
	 * Access the license option <code>name</code> of the assigned
	 * {@link LicenseProperty}.
	 * 
	 * @param name
	 * @return The option as string value.
	 */
	protected String getOption(String name) {
		LicenseProperty property = getProperty();
		if (property != null) {
			return property.getOption(name);
		}
		return null;
	}

	/**
	 * Get the underlying {@link LicenseProperty} of the {@link LicenseUse}
	 * 
	 * @return Get the best match (maximum value) {@link LicenseProperty}
	 */
	protected synchronized LicenseProperty getProperty() {
		// A found property is kept from then on, even if licenses change later. A null lookup is
		// not stored, so later calls search again.
		if (property == null) {
			LicenseProduct product = licenseUse.getProduct();
			property = LicenseTools.getLicensePropertyMax(product, propertyName);
		}
		return property;
	}

	/**
	 * Get the name of this {@link LicenseUseProperty}
	 * 
	 * @return The name of the {@link LicenseUseProperty}
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Access to the preferences node holding the usage data of the assigned
	 * {@link LicenseProperty}.
	 * 
	 * @see LicensePropertyUnit#load(LicenseUseProperty,
	 *      de.obvara.tools.preferences.IPreferences)
	 * 
	 * @return The {@link IPreferences} node.
	 */
	protected IPreferences getPropertyPreferences() {
		if (propertyPrefs == null) {
			IPreferences rootPrefs = PreferencesFactory.get().getMain();
			// Node path is main preferences, then product id, then property name. load builds the
			// same path, so the two must stay in step.
			propertyPrefs = rootPrefs.node(getLicenseUse().getId()).node(getPropertyName());
		}
		return propertyPrefs;
	}

	public IStringEvaluator getStringEvaluator() {
		// Built lazily on first use, because createResolver needs the property to exist.
		if (stringEvaluator == null) {
			stringEvaluator = createStringEvaluator();
		}
		return stringEvaluator;
	}

	/**
	 * Get the {@link LicensePropertyUnit} for the underlying
	 * {@link LicenseProperty}, else <code>omitUnit</code>, else PER_SESSION.
	 * 
	 * @return The {@link LicensePropertyUnit} to use.
	 */
	protected LicensePropertyUnit getUnit(LicensePropertyUnit omitUnit) {
		// The property's own unit takes precedence over omitUnit, and PER_SESSION is the final
		// fallback, so the result is never null.
		LicensePropertyUnit result = null;
		LicenseProperty property = getProperty();
		if (property != null) {
			result = property.getUnit();
		}
		if (result == null) {
			result = omitUnit;
		}
		if (result == null) {
			result = LicensePropertyUnit.PER_SESSION;
		}
		return result;
	}

	/**
	 * Check if the usage data of this {@link LicenseUseProperty} has been
	 * loaded thru a call to {@link #load(LicensePropertyUnit)}.
	 * 
	 * @return true or false
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Trigger the initialization of the {@link LicensePropertyUnit}. Set
	 * loaded = true.
	 * 
	 * @param omittedUnit
	 */
	protected void load(LicensePropertyUnit omittedUnit) {

		// isLoaded already returns true while the unit's load runs, and it stays true if that load
		// throws.
		setLoaded(true);
		IPreferences rootPrefs = PreferencesFactory.get().getMain();
		omittedUnit.load(this, rootPrefs.node(getLicenseUse().getId()).node(getPropertyName()));
	}

	/**
	 * Inherited from {@link IAttributeSupport}
	 */
	public final Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	/**
	 * Inherited from {@link IAttributeSupport}
	 */
	public final Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	/**
	 * Private setter method for lazy initialization flag.
	 * 
	 * @param isLoaded
	 */
	private void setLoaded(boolean isLoaded) {
		loaded = isLoaded;
	}

	/**
	 * Withdraw max tokens.
	 * 
	 * @param multiplier
	 *            Multiplied before withdrawing a maximum.
	 * @param max
	 *            limit of the token withdrawal
	 * @param overrideUnit
	 *            Unit used if the property defines none
	 */
	public void withdraw(int multiplier, int max, LicensePropertyUnit overrideUnit) throws LicenseException {
		LicensePropertyUnit unit = getUnit(overrideUnit);
		unit.withdraw(this, multiplier, max, overrideUnit);
	}
}
