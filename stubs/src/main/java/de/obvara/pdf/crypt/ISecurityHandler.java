// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * A security handler (PDF 32000-1, 7.6.3) that a system security handler uses for its keys.
 */
public interface ISecurityHandler {
}
