// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The state of one entry of a signature container: a signature or another kind of entry, such as an
 * evidence record.
 */
public interface IVSSignatureContainerEntry extends IValidationState {
}
