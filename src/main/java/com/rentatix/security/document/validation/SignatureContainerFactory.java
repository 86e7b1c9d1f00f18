package com.rentatix.security.document.validation;

/**
 * The {@link ISignatureContainerFactory} in use: a {@link DefaultSignatureContainerFactory},
 * which asks the documents for their factory.
 */
public class SignatureContainerFactory {

	private static final ISignatureContainerFactory Active = new DefaultSignatureContainerFactory();

	public static ISignatureContainerFactory get() {
		return Active;
	}

	private SignatureContainerFactory() {
		super();
	}
}
