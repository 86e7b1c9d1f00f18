/*
 * Processor interface that only adds signer as the arg name for a signer.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.IProcessor;

public interface ISignaturePreprocessor extends IProcessor {

	public static final String ARG_SIGNER = "signer";
}
