// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import de.obvara.tools.enumeration.EnumMeta;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the items of an enumeration (the viewer's input is its {@link EnumMeta}).
 */
public class EnumerationContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object meta) {
		return ((EnumMeta) meta).getItems();
	}
}
