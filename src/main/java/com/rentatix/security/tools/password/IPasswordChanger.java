/*
 * Processor contract for password changes; the constants are the argument keys
 * CommonPasswordChangerFactory reads the passwords from.
 */
package com.rentatix.security.tools.password;

import com.rentatix.claptz.common.processor.IProcessor;

public interface IPasswordChanger extends IProcessor {
	public static final String ARG_NEWPASSWORD = "newPassword"; //$NON-NLS-1$	
	public static final String ARG_OLDPASSWORD = "oldPassword"; //$NON-NLS-1$	
}
