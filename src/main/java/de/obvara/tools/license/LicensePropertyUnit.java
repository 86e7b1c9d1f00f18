package de.obvara.tools.license;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

/**
 * The units allowed to attach to a license value. The core for the token based
 * licensing model.
 */

public abstract class LicensePropertyUnit {

	private static final Logger Log = PACKAGE.Log;

	private static final Attribute ATTR_LASTSAVE = new Attribute("lastSave"); //$NON-NLS-1$

	private static final Attribute ATTR_SPENTTOKENS = new Attribute(
			"spentTokens"); //$NON-NLS-1$

	/**
	 * Default value for a log message on license withdraw.
	 */
	private static final String DefaultLogMessageWithdraw = "time=${system.time};action=withdraw;property=${property.name};amount=${transaction.amount};owner=${license.owner};product=${license.productId};key=${license.key}"; //$NON-NLS-1$

	static private final Map<String, LicensePropertyUnit> units = new HashMap<String, LicensePropertyUnit>();

	public static final LicensePropertyUnit PER_MINUTE = create("de.obvara.tools.license.LicensePropertyUnitPerMinute"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_HOUR = create("de.obvara.tools.license.LicensePropertyUnitPerHour"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_DAY = create("de.obvara.tools.license.LicensePropertyUnitPerDay"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_WEEK = create("de.obvara.tools.license.LicensePropertyUnitPerWeek"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_MONTH = create("de.obvara.tools.license.LicensePropertyUnitPerMonth"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_YEAR = create("de.obvara.tools.license.LicensePropertyUnitPerYear"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_WORKUNIT = create("de.obvara.tools.license.LicensePropertyUnitPerWorkUnit"); //$NON-NLS-1$
	public static final LicensePropertyUnit PER_SESSION = create("de.obvara.tools.license.LicensePropertyUnitPerSession"); //$NON-NLS-1$
	public static final LicensePropertyUnit ABSOLUTE = create("de.obvara.tools.license.LicensePropertyUnitAbsolute"); //$NON-NLS-1$
	public static final LicensePropertyUnit ONLINE = create("de.obvara.tools.license.LicensePropertyUnitOnline"); //$NON-NLS-1$

	protected static LicensePropertyUnit create(String className) {
		LicensePropertyUnit unit = null;
		try {
			unit = (LicensePropertyUnit) Class.forName(className).newInstance();
			registerLicensePropertyUnit(unit);
		} catch (Throwable t) {
			Log.log(Level.INFO, "can't register license property unit " //$NON-NLS-1$
					+ className);
			unit = new LicensePropertyUnitDeny(className);
		}
		return unit;
	}

	protected static long getLastSave(IAttributeSupport support) {
		Object value = support.getAttribute(ATTR_LASTSAVE);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return 0;
	}

	protected static int getSpentTokens(IAttributeSupport support) {
		Object value = support.getAttribute(ATTR_SPENTTOKENS);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return 0;
	}

	public static final LicensePropertyUnit getUnit(String id) {
		LicensePropertyUnit unit = units.get(id);
		if (unit == null) {
			return new LicensePropertyUnitDeny(id);
		}
		return unit;
	}

	public static void registerLicensePropertyUnit(LicensePropertyUnit unit) {
		if (units.get(unit.getId()) != null) {
			throw new IllegalArgumentException("can't re-register unit '" //$NON-NLS-1$
					+ unit.getId() + "'"); //$NON-NLS-1$
		}
		units.put(unit.getId(), unit);
	}

	protected static void setLastSave(IAttributeSupport support, long value) {
		support.setAttribute(ATTR_LASTSAVE, value);
	}

	protected static void setSpentTokens(IAttributeSupport support, int value) {
		support.setAttribute(ATTR_SPENTTOKENS, value);
	}

	private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Create a new unit.
	 */
	public LicensePropertyUnit() {
		super();
	}

	protected void checkLoad(LicenseUseProperty property) {
		if (property.isLoaded()) {
			return;
		}
		property.load(this);
	}

	/**
	 * Convert a numeric value from a unit to this unit.
	 * 
	 * @param fromUnit
	 *            The source unit to convert from.
	 * @param value
	 *            The value to be converted.
	 * 
	 * @return The converted value in the semantics of this unit.
	 */
	public float convertFrom(LicensePropertyUnit fromUnit, float value) {
		return value;
	}

	protected void delay(LicenseUseProperty property, int limit, int expected) {
		if (expected <= 50) {
			return;
		}
		try {
			String activityMessage = Msg.getString("LicensePropertyUnit.DelayMessage"); //$NON-NLS-1$
			Reporter.get().reportActivityStart(activityMessage, 1);
			Thread.sleep(expected);
		} catch (InterruptedException e) {
			// if we are interrupted - just continue
		} finally {
			Reporter.get().reportActivityEnd();
		}
	}

	/**
	 * @return The remaining tokens in the given unit.
	 */
	public int getBalance(LicenseUseProperty property, int count,
			LicensePropertyUnit unit) {
		// don't allow negative balance
		return Math.max(0, getLimit(property, count, unit)
				- getSpentTokens(property));
	}

	/**
	 * @return Returns the value normalized to the canonical form of this unit.
	 */
	public float getCanonicalValue(float value) {
		return value;
	}

	protected String getExceededMessage(LicenseUseProperty property, int limit) {
		return Msg
				.getString(
						"LicensePropertyUnit.Exceeded", property.getLicenseUse().getName(), property.getPropertyName(), limit, getLabel()); //$NON-NLS-1$
	}

	public abstract String getId();

	public abstract String getLabel();

	/**
	 * @return Returns the limit from the license property or, if there is no
	 *         license property, the count converted from the given unit.
	 */
	public int getLimit(LicenseUseProperty property, int count,
			LicensePropertyUnit unit) {
		LicenseProperty licenseProperty = property.getProperty();
		if (licenseProperty == null) {
			return (int) convertFrom(unit, count);
		}
		return licenseProperty.getValueInt();
	}

	protected String getWithdrawMessage(LicenseUseProperty property, int count) {
		return Msg
				.getString(
						"LicensePropertyUnit.Withdraw", property.getLicenseUse().getName(), property.getPropertyName(), count); //$NON-NLS-1$
	}

	protected void handleRestrictionExceeded(LicenseUseProperty property,
			int limit, float expected) throws LicenseException {
		String msg = getExceededMessage(property, limit);
		Log.log(Level.WARNING, msg);
		Reporter.get().reportStatus(msg, 2);
		//
		// check if options for handling exceeded limits are specified
		//
		String limitsAction = property.getOption("onExceeded"); //$NON-NLS-1$
		if (limitsAction == null) {
			handleRestrictionExceededDefault(property, limit, expected);
		} else {
			if ("fail".equals(limitsAction)) { //$NON-NLS-1$
				throw new LicenseException(getExceededMessage(property, limit));
			}
			try {
				delay(property, limit, Integer.parseInt(limitsAction));
			} catch (NumberFormatException e) {
				handleRestrictionExceededDefault(property, limit, expected);
			}
		}
	}

	protected void handleRestrictionExceededDefault(
			LicenseUseProperty property, int limit, float expected)
			throws LicenseException {
		throw new LicenseException(getExceededMessage(property, limit));
	}

	protected void load(LicenseUseProperty property, IPreferences preferences) {
		setLastSave(property, preferences.getLong("lastSave")); //$NON-NLS-1$
		setSpentTokens(property, preferences.getInt("spentTokens")); //$NON-NLS-1$
	}

	protected void logWithdraw(LicenseUseProperty property, int count) {
		//
		// fall back to fail silent
		//
		LicenseProperty info = property.getProperty();
		if (info == null) {
			return;
		}
		//
		// get access to a well known log location in the profile
		//
		LicenseUse licenseUse = property.getLicenseUse();
		String logName = licenseUse.getId() + ".liclog"; //$NON-NLS-1$
		File logFile = new File(FileEnvironment.get().getProfileDir(), logName);
		Writer writer = null;
		try {
			writer = new FileWriter(logFile, true);
			//
			// select the message for this transaction
			//
			String message = info.getOption("logmessage_withdraw"); //$NON-NLS-1$
			if (StringTools.isEmpty(message)) {
				message = DefaultLogMessageWithdraw;
			}
			//
			// add allowed additional contexts to the evaluation
			//
			MapResolver transction = new MapResolver(true);
			transction.put("amount", count); //$NON-NLS-1$

			Args args = Args.create();
			args.put("transaction", transction); //$NON-NLS-1$

			String log = (String) property.getStringEvaluator().evaluate(
					message, args);
			writer.write(log);
			writer.write("\r\n"); //$NON-NLS-1$
		} catch (Exception e) {
			Log.log(Level.WARNING, "unable to log license transaction"); //$NON-NLS-1$
		} finally {
			StreamTools.close(writer);
		}
	}

	protected void save(LicenseUseProperty property) {
		long lastSave = getLastSave(property);
		long now = System.currentTimeMillis();
		if (now - lastSave > 60000) {
			setLastSave(property, now);
			save(property, property.getPropertyPreferences());
			try {
				property.getPropertyPreferences().flush();
			} catch (BackingStoreException e1) {
				// just continue
			}
		} else {
			save(property, property.getPropertyPreferences());
		}
	}

	protected void save(LicenseUseProperty property, IPreferences preferences) {
		preferences.put("lastSave", getLastSave(property)); //$NON-NLS-1$
		preferences.put("spentTokens", getSpentTokens(property)); //$NON-NLS-1$
	}

	public void withdraw(LicenseUseProperty property, int count, int limit,
			LicensePropertyUnit unit) throws LicenseException {
		Log.log(Level.INFO, getWithdrawMessage(property, count));
		if (property.getOption("log") != null) { //$NON-NLS-1$
			logWithdraw(property, count);
		}
	}
}
