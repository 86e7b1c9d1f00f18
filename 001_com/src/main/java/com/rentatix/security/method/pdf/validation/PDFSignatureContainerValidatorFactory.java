package com.rentatix.security.method.pdf.validation;

import com.rentatix.security.app.validation.DefaultSignatureContainerValidator;
import com.rentatix.security.app.validation.DefaultSignatureContainerValidatorFactory;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * Factory for a {@link PDFSignatureContainerValidator} Argument handling
 */
public class PDFSignatureContainerValidatorFactory extends DefaultSignatureContainerValidatorFactory {

	/**
	 * The ID of the PDF validation factory.
	 */
	public static final String ID = PDFSignatureContainerValidatorFactory.class.getName();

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
