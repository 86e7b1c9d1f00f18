/*
 * Creates validators through a subclass hook, then sets each one's profile, qualification severity
 * and qualification-check flag from the call arguments. Each of the three settings is read through
 * its own overridable method, so subclasses can change one without touching the others.
 */
package com.rentatix.security.app.validation.isismtt;

import com.rentatix.security.app.validation.CommonCertificateValidator;
import com.rentatix.security.app.validation.CommonCertificateValidatorFactory;
import com.rentatix.security.app.validation.EnumQualificationSeverity;
import com.rentatix.security.app.validation.ValidationEnvironment;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

public abstract class ISISMTTBasedCertificateValidatorFactory extends
		CommonCertificateValidatorFactory {

	/**
	 * @see CommonCertificateValidatorFactory#basicCreateValidator(IArgs)
	 */
	@Override
	protected CommonCertificateValidator basicCreateValidator(IArgs args) {
		ISISMTTBasedCertificateValidator validator = basicCreateISISMTTValidator(args);
		// A null from the subclass means no validator for these args, and null is returned without
		// applying any settings.
		if (validator == null) {
			return null;
		}
		validator.setProfile(getProfile(args));
		validator.setQcSeverity(getQCSeverity(args));
		validator.setCheckQualification(isCheckQualification(args));
		return validator;
	}

	protected abstract ISISMTTBasedCertificateValidator basicCreateISISMTTValidator(
			IArgs args);

	protected EnumISISMTTProfile getProfile(IArgs args) {
		return EnumISISMTTProfile.get(args);
	}

	protected EnumQualificationSeverity getQCSeverity(IArgs args) {
		return EnumQualificationSeverity.get(args);
	}

	protected boolean isCheckQualification(IArgs args) {
		// The "checkQualification" argument wins; without it the environment's flag is used.
		return ArgTools.getBool(args, "checkQualification", ValidationEnvironment.get().isCheckQualification());
	}

}
