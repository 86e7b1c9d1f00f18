package com.rentatix.security.method.pdf.validation;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.DefaultSignatureContainerValidator;
import com.rentatix.security.app.validation.DefaultSignatureContainerValidatorFactory;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Factory for a {@link PDFSignatureContainerValidator} Argument handling
 */
public class PDFSignatureContainerValidatorFactory extends DefaultSignatureContainerValidatorFactory {

	/**
	 * The ID of the PDF validation factory.
	 */
	public static final String ID = PDFSignatureContainerValidatorFactory.class.getName();

	/**
	 * The object model method "Validator" of PDF signature containers: a new validator for the
	 * container in the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		return ProcessorTools.createProcessor(ID, call.getArgs());
	}

	@Override
	protected DefaultSignatureContainerValidator basicCreateDefaultProcessor(ISignatureContainer adaptee, IArgs args) {
		// Both PDF settings are copied from the args into the new validator.
		PDFSignatureContainerValidator ret = new PDFSignatureContainerValidator(this, adaptee);
		ret.setConsiderTransformations(isConsiderTransformations(args));
		ret.setDefaultPermissions(getDefaultPermissions(args));
		return ret;
	}

	protected int getDefaultPermissions(IArgs args) {
		// A missing key gives 0 permissions, and a missing transformation flag gives false.
		return ArgTools.getInt(args, PDFSignatureContainerValidator.ARG_DEFAULT_PERMISSIONS, 0);
	}

	protected boolean isConsiderTransformations(IArgs args) {
		return ArgTools.getBool(args, PDFSignatureContainerValidator.ARG_CONSIDER_TRANSFORMATIONS, false);
	}
}
