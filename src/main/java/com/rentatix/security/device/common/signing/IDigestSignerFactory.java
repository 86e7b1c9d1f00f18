/*
 * Processor factory that also offers presentation support and reports whether it supports PKCS#1
 * signing.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.presentation.IPresentationSupport;

public interface IDigestSignerFactory extends IProcessorFactory,
		IPresentationSupport {

	public boolean supportsPkcs1();
}
