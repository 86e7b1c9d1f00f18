// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * Revision 4 of the standard security handler: AES with 128 bit keys.
 */
public class StandardSecurityHandlerR4 extends StandardSecurityHandler {

	@Override
	protected int getKeyLength() {
		return 128;
	}

	@Override
	protected boolean isAES() {
		return true;
	}
}
