package com.rentatix.security.device.common.encryption;

import com.rentatix.claptz.common.processor.IProcessor;

/**
 * Processor whose arguments may carry a key password and a key identifier under the names below.
 */
public interface IDecryptorDevice extends IProcessor {

	/**
	 * A named parameter to define a password for key retrieval
	 */
	public final static String ARG_DECRYPTOR_PASSWORD = "decryptorPassword";

	/**
	 * A named parameter to address a specific key
	 */
	public final static String ARG_DECRYPTOR_IDENTIFIER = "decryptorIdentifier";

}
