package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * IProcessor factory for certificate validation
 */
public interface ICertificateValidatorFactory extends IProcessorFactory {
}
