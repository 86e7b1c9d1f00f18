/*
 * Creates password-changer processors and fills in their passwords from the call arguments;
 * subclasses only supply the instance through basicCreatePasswordChanger.
 */
package com.rentatix.security.tools.password;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public abstract class CommonPasswordChangerFactory extends
		CommonProcessorFactory {

	public Class<?> getService() {
		return IPasswordChanger.class;
	}

	protected abstract CommonPasswordChanger basicCreatePasswordChanger(
			IArgs args);

	final protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		CommonPasswordChanger processor = basicCreatePasswordChanger(args);
		// The old password comes from "oldPassword" and falls back to "idPassword" when that key
		// is absent; the new password has no fallback and may end up null.
		processor.setOldPassword(ArgTools.getCharArray(args,
				IPasswordChanger.ARG_OLDPASSWORD, ArgTools.getCharArray(args,
						"idPassword", null))); //$NON-NLS-1$
		processor.setNewPassword(ArgTools.getCharArray(args,
				IPasswordChanger.ARG_NEWPASSWORD, null));
		return processor;
	}

}
