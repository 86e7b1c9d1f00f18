/*
 * Base factory for digest signers: it names IDigestSigner as its service, always reports a valid
 * license and offers a fixed default list of digest algorithms.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.license.EnumLicenseState;
import de.obvara.tools.license.ILicenseStateSupport;

import java.util.Arrays;
import java.util.Collection;

/**
 * generic factory for {@link IDigestSigner} based implementations.
 * 
 */
public abstract class CommonDigestSignerFactory extends
		CommonProcessorFactory implements IDigestSignerFactory, ILicenseStateSupport {

	/**
	 * A fixed-size list from Arrays.asList. getSupportedDigestAlgorithms returns it directly, so
	 * all callers share it, and adding or removing entries fails.
	 */
	public static final Collection<String> DEFAULT_SUPPORTED_DIGEST_ALGORITHMS = Arrays.asList(
			"SHA1",
			"SHA256",
			"RIPEMD160");

	@Override
	public EnumLicenseState getLicenseState() {
		return EnumLicenseState.VALID;
	}

	public Class getService() {
		return IDigestSigner.class;
	}
	
	public Collection<String> getSupportedDigestAlgorithms() {
		return DEFAULT_SUPPORTED_DIGEST_ALGORITHMS;
	}

}
