// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

/**
 * An object that carries a message bundle.
 */
public interface IMessageBundleSupport {

	public MessageBundle getMessageBundle();
}
