/*
 * Processor type with named argument keys for the recipient identifier and recipients.
 */
package com.rentatix.security.device.common.decryption;

import com.rentatix.claptz.common.processor.IProcessor;

public interface IEncryptorDevice extends IProcessor {

	public final static String ARG_RECIPIENTIDENTIFIER = "recipientIdentifier";

	public final static String ARG_RECIPIENTS = "recipients";


}
