/*
 * Runs a password change as a processor. basicRun passes the stored old and new passwords to the
 * subclass's changePassword. It then reports ok() on success, or fail() with a localized message
 * when the change throws GeneralSecurityException or IOException. The passwords must be set before
 * the run, which the factory does.
 */
package com.rentatix.security.tools.password;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.security.GeneralSecurityException;

public abstract class CommonPasswordChanger extends CommonProcessor implements
		IPasswordChanger {

	static final private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The arrays are kept by reference, and the getters hand out the same arrays.
	 */
	private char[] oldPassword;
	private char[] newPassword;

	public CommonPasswordChanger(IProcessorFactory factory) {
		super(factory);
	}

	public char[] getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(char[] password) {
		this.oldPassword = password;
	}

	public char[] getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(char[] newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	protected void basicRun() {
		try {
			changePassword(getOldPassword(), getNewPassword());
			ok();
		} catch (GeneralSecurityException e) {
			fail(e, Msg.getString("CommonPasswordChanger.ErrorChange")); //$NON-NLS-1$					
		} catch (IOException e) {
			fail(e, Msg.getString("CommonPasswordChanger.ErrorChange")); //$NON-NLS-1$			
		}
	}

	protected abstract void changePassword(char[] oldPassword,
			char[] newPassword) throws IOException, GeneralSecurityException;
}
