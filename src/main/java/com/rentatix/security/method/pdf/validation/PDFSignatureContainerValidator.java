/*
 * Validates a PDF signature container with a PDFSignatureContainerVerifier configured by two
 * settings: whether to consider transformations, and the default permissions.
 * PDFSignatureContainerValidatorFactory fills them from the creation args, and collectUsedArgs
 * reports them back.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.validation.DefaultSignatureContainerValidator;

import de.obvara.pdf.signature.verification.PDFSignatureContainerVerifier;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.functor.IArgs;

/**
 * Validator for a {@link ISignatureContainer}
 */
public class PDFSignatureContainerValidator extends DefaultSignatureContainerValidator {

	/**
	 * The arg key to control transformation consideration
	 * 
	 * @see PDFSignatureContainerValidatorFactory#isConsiderTransformations(IArgs)
	 */
	public static final String ARG_CONSIDER_TRANSFORMATIONS = "considerTransformations";

	public static final String ARG_DEFAULT_PERMISSIONS = "defaultPermissions";

	/**
	 * Defaults to false and 0 unless set; the factory likewise passes false and 0 when the args
	 * lack the keys.
	 */
	private boolean considerTransformations;

	private int defaultPermissions;
	
	public PDFSignatureContainerValidator(IProcessorFactory factory, ISignatureContainer signatureContainer) {
		super(factory, signatureContainer);
	}

	@Override
	protected void collectUsedArgs(IArgs args) {
		// Writes both settings under the same keys the factory reads, so the recorded args match
		// the factory's inputs.
		super.collectUsedArgs(args);
		args.put(ARG_CONSIDER_TRANSFORMATIONS, isConsiderTransformations());
		args.put(ARG_DEFAULT_PERMISSIONS, getDefaultPermissions());
	}

	public int getDefaultPermissions() {
		return defaultPermissions;
	}

	public boolean isConsiderTransformations() {
		return considerTransformations;
	}

	public void setConsiderTransformations(boolean considerTransformations) {
		this.considerTransformations = considerTransformations;
	}

	public void setDefaultPermissions(int defaultPermissions) {
		this.defaultPermissions = defaultPermissions;
	}

	/**
	 * Override the verifyContainer method to be able to config more than the
	 * defaults
	 */
	@Override
	protected IVSSignatureContainer verifyContainer(ISignatureContainer signatureContainer) {
		// A new verifier is built on every call, so it always reflects the current settings; it
		// validates the container passed to this method.
		PDFSignatureContainerVerifier pdfVerifier = new PDFSignatureContainerVerifier();
		pdfVerifier.setConsiderTransformations(isConsiderTransformations());
		pdfVerifier.setDefaultPermissions(getDefaultPermissions());
		return pdfVerifier.validate(signatureContainer, null);
	}
}
