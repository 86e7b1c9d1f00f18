/*
 * Registers the decorator type under its class name, creates an ExtendedDecorator bound to this
 * factory, and supplies a localized label and description from the package's message bundle.
 */
package com.rentatix.security.method.pdf.signing.decorator;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.method.pdf.signing.ISignatureDecoratorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class ExtendedDecoratorFactory extends CommonProcessorFactory implements ISignatureDecoratorFactory{

	/**
	 * The identifier returned by getId() is the fully qualified class name.
	 */
	public static final String ID =
			ExtendedDecoratorFactory.class.getName();
	
	private static final MessageBundle Msg = PACKAGE.Messages;

	
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// Each call returns a fresh decorator bound to this factory.
		return new ExtendedDecorator(this);
	}

	public String getDescription() {
		return Msg.getString("ExtendedDecoratorFactory.Description");  //$NON-NLS-1$
		
	}

	@Override
	public String getId() {
	
		return ID;
	}

	@Override
	public String getLabel() {
		return Msg.getString("ExtendedDecoratorFactory.Title");  //$NON-NLS-1$
	}

}
