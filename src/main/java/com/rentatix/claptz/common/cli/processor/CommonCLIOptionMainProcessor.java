/*
 * Base for main options: isMainOption is true, so CLIProcessor holds each such option pending
 * until the next main option or the end of the command line, and only then calls processOption.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLIException;

import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

public abstract class CommonCLIOptionMainProcessor extends
		CommonCLIOptionProcessor {
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Builds a message naming this option's long name and passes it to the Reporter, then throws
	 * it as a CLIException unless basic authorization is granted. checkProfessional does the same
	 * for professional authorization.
	 */
	protected void checkBasic() throws CLIException {
		String message = Msg.getString(
				"CommonCLIOptionMainProcessor.ErrorLicenseBasic",
				getLongOpt());
		Reporter.get().reportMessage(
				Msg.getString("CommonCLIOptionMainProcessor.Error"), message, //$NON-NLS-1$
				0);
		if (!LicenseEnvironment.isAuthorizedBasic()) {
			throw new CLIException(message);
		}
	}

	protected void checkProfessional() throws CLIException {
		String message = Msg.getString(
				"CommonCLIOptionMainProcessor.ErrorLicenseProfessional",
				getLongOpt());
		Reporter.get().reportMessage(
				Msg.getString("CommonCLIOptionMainProcessor.Error"), message, //$NON-NLS-1$
				0);
		if (!LicenseEnvironment.isAuthorizedProfessional()) {
			throw new CLIException(message);
		}
	}

	@Override
	public boolean isMainOption() {
		return true;
	}

}
