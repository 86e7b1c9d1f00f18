// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

/**
 * Where a CRL is downloaded from (see {@link de.obvara.security.crl.remote.RemoteAccessTools}).
 */
public interface IRemoteAccessInfo {
}
