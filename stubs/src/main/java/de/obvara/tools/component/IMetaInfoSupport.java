// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * An object that describes itself by meta info values such as id, name or version.
 */
public interface IMetaInfoSupport {

	public String getMetaInfo(String key);
}
