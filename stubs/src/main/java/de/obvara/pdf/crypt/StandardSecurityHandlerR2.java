// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * Revision 2 of the standard security handler: RC4 with 40 bit keys.
 */
public class StandardSecurityHandlerR2 extends StandardSecurityHandler {

	@Override
	protected int getKeyLength() {
		return 40;
	}
}
