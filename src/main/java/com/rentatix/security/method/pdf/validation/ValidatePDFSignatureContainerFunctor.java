/*
 * Gives ValidateSignatureContainerFunctor a PDF-package subclass that adds only a no-argument
 * constructor.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.security.app.validation.ValidateSignatureContainerFunctor;

public class ValidatePDFSignatureContainerFunctor extends
		ValidateSignatureContainerFunctor {

	public ValidatePDFSignatureContainerFunctor() {
		super();
	}

}
