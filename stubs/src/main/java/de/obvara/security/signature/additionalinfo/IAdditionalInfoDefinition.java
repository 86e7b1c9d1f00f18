// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.additionalinfo;

import java.util.List;

/**
 * The kinds of additional information a signature format knows, in the order they are shown.
 */
public interface IAdditionalInfoDefinition extends List<IAdditionalInfo> {
}
