// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import de.obvara.tools.enumeration.DomainItem;
import de.obvara.tools.enumeration.EnumItem;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows an enumeration item by its id, a domain item by its label.
 */
public class EnumerationLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof DomainItem) {
			return ((DomainItem) element).getLabel();
		}
		return element instanceof EnumItem ? ((EnumItem) element).getId() : super.getText(element);
	}
}
