// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * Revision 3 of the standard security handler: RC4 with 128 bit keys.
 */
public class StandardSecurityHandlerR3 extends StandardSecurityHandler {

	@Override
	protected int getKeyLength() {
		return 128;
	}
}
