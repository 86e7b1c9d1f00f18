// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import de.obvara.tools.enumeration.Domain;
import de.obvara.tools.enumeration.EnumMeta;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the items of an enumeration (the viewer's input is its {@link EnumMeta}) or of a
 * {@link Domain}.
 */
public class EnumerationContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object meta) {
		if (meta instanceof Domain) {
			return ((Domain) meta).getItems();
		}
		return ((EnumMeta) meta).getItems();
	}
}
