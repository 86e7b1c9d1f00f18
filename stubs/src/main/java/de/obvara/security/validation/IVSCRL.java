// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The revocation state of a certificate as told by CRLs.
 */
public interface IVSCRL extends IVSRevocation {
}
