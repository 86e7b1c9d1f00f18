// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The validation state of a signature container.
 */
public interface IVSSignatureContainer extends IValidationState {
}
