// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.signature;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.util.Collection;

/**
 * A signer that hands every call on to another one; subclasses hook into single calls.
 */
public class DelegatingSigner implements ISigner {

	private final ISigner wrapped;

	public DelegatingSigner(ISigner wrapped) {
		this.wrapped = wrapped;
	}

	public void buildCertificatePath() throws SignerException {
		wrapped.buildCertificatePath();
	}

	public void dispose() {
		wrapped.dispose();
	}

	public int getApproximatedContainerSize() {
		return wrapped.getApproximatedContainerSize();
	}

	public IX509PublicKeyCertificate[] getCertificatePath() {
		return wrapped.getCertificatePath();
	}

	public String getPreferredHashAlgorithmName() {
		return wrapped.getPreferredHashAlgorithmName();
	}

	public Collection<String> getSupportedHashAlgorithmNames() {
		return wrapped.getSupportedHashAlgorithmNames();
	}

	/**
	 * The signer calls are handed on to.
	 */
	public ISigner getWrapped() {
		return wrapped;
	}

	public byte[] sign(byte[] data) throws SignerException {
		return wrapped.sign(data);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + wrapped + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
