// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature;

/**
 * A container of signatures found in a document, such as a PKCS#7 object or a PDF signature field.
 */
public interface ISignatureContainer {
}
