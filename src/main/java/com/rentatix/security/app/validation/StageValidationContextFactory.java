/*
 * Builds validation context arguments by merging the validationContext preference node of the
 * validation environment with extension arguments, on top of the infrastructure proxy that wraps a
 * delegate factory.
 */
package com.rentatix.security.app.validation;

import de.obvara.security.app.validation.IValidationContextFactory;
import de.obvara.security.standard.validation.InfrastructureValidationContextFactoryProxy;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesArgs;

public class StageValidationContextFactory extends
		InfrastructureValidationContextFactoryProxy {

	public StageValidationContextFactory(IValidationContextFactory delegate) {
		super(delegate);
	}

	@Override
	protected IArgs createValidationContextArgs(IArgs extensionArgs) {
		IPreferences vcPreferences = ValidationEnvironment.get()
				.getPreferences().node("validationContext"); //$NON-NLS-1$
		// Wraps the preference node as arguments so ArgTools can copy it like any other IArgs.
		IArgs infrastructureArgs = new PreferencesArgs(vcPreferences);
		Args args = Args.create();
		ArgTools.putAll(args, infrastructureArgs);
		// Copied after the preference values, so both sources end up in one new Args object.
		ArgTools.putAll(args, extensionArgs);
		return args;
	}

}
