// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * One row of an {@link IInfoSet}: a title and its text.
 */
public interface IInfo {

	public String getText();

	public String getTitle();
}
