/*
 * Validation state for a whole signed document, with one state per signature container and a link
 * back to the signed document.
 */
package com.rentatix.security.document.validation;

import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IValidationState;

import java.util.List;

public interface IVSSignedDocument extends IValidationState {

	public List<IVSSignatureContainer> getSignatureContainerStates();

	public ISignedDocument getSignedDocument();

}
