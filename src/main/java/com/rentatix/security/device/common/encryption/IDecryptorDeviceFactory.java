/*
 * Factory type for processors, with no members of its own.
 */
package com.rentatix.security.device.common.encryption;

import com.rentatix.claptz.common.processor.IProcessorFactory;

public interface IDecryptorDeviceFactory extends IProcessorFactory {

}
