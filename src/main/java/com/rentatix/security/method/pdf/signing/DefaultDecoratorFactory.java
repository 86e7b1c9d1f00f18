/*
 * Factory for DefaultDecorator processors, offered under the ISignatureDecorator service with a
 * localized label and description. basicCreateProcessor copies four render flags from the args
 * onto the new decorator: date, issuer, signer and signer name. Each flag defaults to true when it
 * is absent from the args.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class DefaultDecoratorFactory extends CommonProcessorFactory
		implements ISignatureDecoratorFactory {

	public static final String ID = DefaultDecoratorFactory.class.getName();

	private static MessageBundle Msg = PACKAGE.Messages;

	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		DefaultDecorator decorator = new DefaultDecorator(this);
		// An explicit false in the args turns off that part of the certificate-based appearance,
		// while any flag left out keeps that part on.
		decorator.setRenderDate(ArgTools.getBool(
				args, DefaultDecorator.ARG_RENDER_DATE, true));
		decorator.setRenderIssuer(ArgTools.getBool(
				args, DefaultDecorator.ARG_RENDER_ISSUER, true));
		decorator.setRenderSigner(ArgTools.getBool(
				args, DefaultDecorator.ARG_RENDER_SIGNER, true));
		decorator.setRenderSignerName(ArgTools.getBool(
				args, DefaultDecorator.ARG_RENDER_SIGNERNAME, true));
		return decorator;
	}

	public String getDescription() {
		return Msg.getString("DefaultDecoratorFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("DefaultDecoratorFactory.Title");
	}

	public Class getService() {
		return ISignatureDecorator.class;
	}

}
