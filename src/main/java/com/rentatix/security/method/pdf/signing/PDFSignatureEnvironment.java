package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

/**
 * 
 * Class for holding a set of various things relevant for PDF signatures. The
 * API is not fixed, this should be used *only* from locations relevant to the
 * pdf signature api.
 * 
 */
public class PDFSignatureEnvironment {
	public static final String INSTRUMENTNAME = "com.rentatix.security.method.pdf.signing";

	/**
	 * A single shared instance; every caller of get() sees the same cached decorator factories.
	 */
	private static PDFSignatureEnvironment ACTIVE = new PDFSignatureEnvironment();

	public static PDFSignatureEnvironment get() {
		return ACTIVE;
	}

	private ISignatureDecoratorFactory[] decoratorFactories;

	public synchronized ISignatureDecoratorFactory[] getDecoratorFactories() {
		// Looked up once and cached, so factories registered later are not seen, and an empty
		// result stays cached. Every registered factory must implement ISignatureDecoratorFactory,
		// or the cast throws.
		if (decoratorFactories == null) {
			IProcessorFactory[] factories = ProcessorTools
					.lookupProcessorFactories(ISignatureDecorator.class);
			decoratorFactories = new ISignatureDecoratorFactory[factories.length];
			for (int i = 0; i < factories.length; i++) {
				decoratorFactories[i] = (ISignatureDecoratorFactory) factories[i];
			}
		}
		return decoratorFactories;
	}

}
