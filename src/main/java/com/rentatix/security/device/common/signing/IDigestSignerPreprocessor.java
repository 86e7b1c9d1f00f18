/*
 * Type with no members of its own, extending the raw IProcessor type.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessor;

public interface IDigestSignerPreprocessor extends IProcessor {

}
