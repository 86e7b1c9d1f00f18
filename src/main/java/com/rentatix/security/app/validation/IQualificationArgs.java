/*
 * Argument keys for qualification checks; the severity key matches
 * EnumQualificationSeverity.ARG_QUALIFICATION_SEVERITY.
 */
package com.rentatix.security.app.validation;

public interface IQualificationArgs {
	public static final String ARG_QUALIFICATION_SEVERITY = "qualificationSeverity";

	public static final String ARG_QUALIFICATION_PROFILE = "qualificationProfile";

	public static final String ARG_CHECK_QUALIFICATION = "checkQualification";
}
