/*
 * Adds a locator for the file whose password changes. The two-argument changePassword called by
 * basicRun forwards to a three-argument variant with getLocator(), so subclasses receive the
 * target file along with both passwords.
 */
package com.rentatix.security.tools.password;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.security.GeneralSecurityException;

public abstract class FileBasedPasswordChanger extends CommonPasswordChanger
		implements IFileBasedPasswordChanger {

	static final private MessageBundle Msg = PACKAGE.Messages;

	private ILocator locator;

	public FileBasedPasswordChanger(IProcessorFactory factory) {
		super(factory);
	}

	public ILocator getLocator() {
		return locator;
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

	@Override
	protected void changePassword(final char[] oldPassword,
			final char[] newPassword) throws IOException,
			GeneralSecurityException {
		// The locator is read at run time, so setLocator must be called before the processor runs.
		changePassword(oldPassword, newPassword, getLocator());
	}

	protected abstract void changePassword(final char[] oldPassword,
			final char[] newPassword, ILocator locator) throws IOException,
			GeneralSecurityException;

}
