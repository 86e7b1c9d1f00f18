package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * Resolver for a {@link LicenseProperty}: answers "name", "value", "unit" and "options".
 */
public class LicensePropertyResolver implements IStringEvaluator {

	final private LicenseProperty property;

	/**
	 * Create a resolver for a given {@link LicenseProperty} instance.
	 * 
	 * @param property
	 *            the property; null if there is none, then every name fails
	 */
	public LicensePropertyResolver(LicenseProperty property) {
		this.property = property;
	}

	/**
	 * Dispatch evaluator.
	 * 
	 * @throws EvaluationException
	 */
	public Object evaluate(String name, IArgs args) throws EvaluationException {
		if (property == null) {
			throw new EvaluationException("no license property for '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ("name".equals(name)) { //$NON-NLS-1$
			return property.getName();
		}
		if ("value".equals(name)) { //$NON-NLS-1$
			return property.getValue();
		}
		if ("unit".equals(name)) { //$NON-NLS-1$
			return property.getUnit() == null ? "" : property.getUnit().getId(); //$NON-NLS-1$
		}
		if ("options".equals(name)) { //$NON-NLS-1$
			return property.getOptionsString();
		}
		throw new EvaluationException("can't evaluate '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return Returns the property.
	 */
	public LicenseProperty getProperty() {
		return property;
	}
}
