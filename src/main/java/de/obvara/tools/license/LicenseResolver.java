package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * Resolver for a {@link License}: answers "productId", "productVersion", "type", "owner",
 * "quantity", "validFrom", "validTo" and "key".
 */
public class LicenseResolver implements IStringEvaluator {

	final private License license;

	public LicenseResolver(License license) {
		this.license = license;
	}

	/**
	 * Dispatch evaluator.
	 * 
	 * @throws EvaluationException
	 */
	public Object evaluate(String name, IArgs args) throws EvaluationException {
		if ("productId".equals(name)) { //$NON-NLS-1$
			return license.getProductId();
		}
		if ("productVersion".equals(name)) { //$NON-NLS-1$
			return license.getProductVersionString();
		}
		if ("type".equals(name)) { //$NON-NLS-1$
			return license.getType();
		}
		if ("owner".equals(name)) { //$NON-NLS-1$
			return license.getOwnerKey();
		}
		if ("quantity".equals(name)) { //$NON-NLS-1$
			return license.getQuantityString();
		}
		if ("validFrom".equals(name)) { //$NON-NLS-1$
			return license.getValidFromString();
		}
		if ("validTo".equals(name)) { //$NON-NLS-1$
			return license.getValidToString();
		}
		if ("key".equals(name)) { //$NON-NLS-1$
			return license.getKeyString();
		}
		throw new EvaluationException("can't evaluate '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return Returns the license.
	 */
	public License getLicense() {
		return license;
	}
}
