package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * A factory that creates processors for the configuration of signature
 * decorators.
 * <p>
 * The output of these processors will be
 * {@link de.obvara.pdf.app.appearance.IAppearanceCreator} objects.
 */
public interface ISignatureDecoratorFactory extends IProcessorFactory {
}
