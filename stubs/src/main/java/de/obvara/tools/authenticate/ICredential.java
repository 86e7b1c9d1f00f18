// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.authenticate;

/**
 * What proves the identity of the user to a server that asks for it, for example a user name
 * with a password ({@link PasswordCredential}).
 */
public interface ICredential {
}
