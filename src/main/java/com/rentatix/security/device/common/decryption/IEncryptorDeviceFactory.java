/*
 * Factory type for processors, with no members of its own.
 */
package com.rentatix.security.device.common.decryption;

import com.rentatix.claptz.common.processor.IProcessorFactory;

public interface IEncryptorDeviceFactory extends IProcessorFactory {

}
