/*
 * Supplies the shared creation step for file-based password changers. A subclass builds the
 * changer, and this class then sets the changer's locator from the args.
 */
package com.rentatix.security.tools.password;

import com.rentatix.application.common.ApplicationLocatorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * A factory for password changers of files. The file is the locator under {@link #ARG_LOCATOR}.
 */
public abstract class FileBasedPasswordChangerFactory extends
		CommonPasswordChangerFactory implements IFileBasedPasswordChangerFactory {

	public static final String ARG_LOCATOR = "locator"; //$NON-NLS-1$

	@Override
	protected CommonPasswordChanger basicCreatePasswordChanger(IArgs args) {
		FileBasedPasswordChanger changer = basicCreateFilebasedPasswordChanger(args);
		// The locator arg is resolved through the application locator factory and defaults to
		// null, so the changer's locator is null when the arg is absent.
		changer.setLocator(ArgTools.getLocator(args, ARG_LOCATOR, null, ApplicationLocatorFactory.get()));
		return changer;
	}

	/**
	 * Must return a non-null changer, because setLocator is called on the result.
	 */
	protected abstract FileBasedPasswordChanger basicCreateFilebasedPasswordChanger(
			IArgs args);

}
