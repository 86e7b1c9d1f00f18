package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * This class allows access to a properties account through expressions in GUI
 * controls. In particular we can determine spent tokens.
 *
 */
public class LicensePropertyAccountResolver implements IStringEvaluator {

	private final LicensePropertyAccount account;

	/**
	 * Registered under "account" by LicensePropertyAccount.createExpressionEvaluator.
	 */
	public LicensePropertyAccountResolver(LicensePropertyAccount account) {
		super();
		this.account = account;
	}

	public Object evaluate(String symbol, IArgs args)
			throws EvaluationException {
		// Only "spent" is supported. Any other symbol throws an EvaluationException.
		if ("spent".equals(symbol)) {
			// Nun die Zahl ermitteln
			return LicensePropertyUnit.getSpentTokens(account);
		}
		throw new EvaluationException("can't evaluate '" + symbol + "'");
	}

	public LicensePropertyAccount getAccount() {
		return account;
	}
}
