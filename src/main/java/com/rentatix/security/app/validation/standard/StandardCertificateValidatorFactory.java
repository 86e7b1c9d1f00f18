/*
 * Creates StandardCertificateValidator instances and fills their four switches from call args,
 * falling back to stored preferences. preferencesInit seeds those preferences with OCSP and CRL
 * on, the default OCSP depth, and no warning for a missing URL. The lookup methods themselves fall
 * back to false when a preference key is absent.
 */
package com.rentatix.security.app.validation.standard;

import com.rentatix.security.app.validation.isismtt.ISISMTTBasedCertificateValidator;
import com.rentatix.security.app.validation.isismtt.ISISMTTBasedCertificateValidatorFactory;

import de.obvara.security.standard.validation.isismtt.EnumOCSPDepth;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;

public class StandardCertificateValidatorFactory extends ISISMTTBasedCertificateValidatorFactory {
	
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String ID = StandardCertificateValidatorFactory.class.getName();

	protected ISISMTTBasedCertificateValidator basicCreateISISMTTValidator(IArgs args) {
		StandardCertificateValidator validator = new StandardCertificateValidator(this);
		// Each switch is resolved on every call: an arg value wins, then the preference, then the
		// literal fallback. For example, args without checkCRL give useCRL true when
		// preferencesInit has stored its values, and false when the preference is missing.
		validator.setUseCRL(isCheckCRL(args));
		validator.setUseOCSP(isCheckOCSP(args));
		validator.setOcspDepth(getOCSPDepth(args));
		validator.setOcspWarnOnNoURL(isOcspWarnOnNoURL(args));
		return validator;
	}

	public String getLabel() {
		return Msg.getString("StandardCertificateValidatorFactory.Label");
	}

	/**
	 * The depth is looked up by id among the items of EnumOCSPDepth.META. The fallback is the
	 * stored preference id, or the enum's default id when no preference exists.
	 */
	protected EnumOCSPDepth getOCSPDepth(IArgs args) {
		return (EnumOCSPDepth) ArgTools.getEnumItem(args, EnumOCSPDepth.META,
				StandardCertificateValidator.ARG_OCSP_DEPTH,
				getPreferences().get(
						StandardCertificateValidator.ARG_OCSP_DEPTH,
						EnumOCSPDepth.META.getDefault().getId()));
	}

	protected boolean isCheckCRL(IArgs args) {
		return ArgTools.getBool(args, StandardCertificateValidator.ARG_CHECK_CRL, getPreferences()
				.getBoolean(StandardCertificateValidator.ARG_CHECK_CRL, false));
	}

	protected boolean isCheckOCSP(IArgs args) {
		return ArgTools.getBool(args, StandardCertificateValidator.ARG_CHECK_OCSP, getPreferences()
				.getBoolean(StandardCertificateValidator.ARG_CHECK_OCSP, false));
	}

	protected boolean isOcspWarnOnNoURL(IArgs args) {
		return ArgTools.getBool(args, StandardCertificateValidator.ARG_OCSP_WARN_ON_NO_URL,
				getPreferences().getBoolean(StandardCertificateValidator.ARG_OCSP_WARN_ON_NO_URL,
						false));
	}

	protected void preferencesInit(IPreferences preferences) {
		super.preferencesInit(preferences);
		preferences.put(StandardCertificateValidator.ARG_CHECK_OCSP, true);
		preferences.put(StandardCertificateValidator.ARG_CHECK_CRL, true);
		preferences.put(StandardCertificateValidator.ARG_OCSP_DEPTH, EnumOCSPDepth.META
				.getDefault().getId());
		preferences.put(StandardCertificateValidator.ARG_OCSP_WARN_ON_NO_URL, false);
	}
}
