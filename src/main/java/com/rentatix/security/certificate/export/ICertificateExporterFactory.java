/*
 * Marks processor factories that build certificate exporters; it adds no methods.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.IProcessorFactory;

public interface ICertificateExporterFactory extends IProcessorFactory {
}
