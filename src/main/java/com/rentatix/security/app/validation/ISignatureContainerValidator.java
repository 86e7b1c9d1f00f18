/*
 * Processor type for signature container validation, with its container argument key.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessor;

public interface ISignatureContainerValidator extends IProcessor {
	public final static String ARG_SIGNATURE_CONTAINER = "signatureContainer";
}
