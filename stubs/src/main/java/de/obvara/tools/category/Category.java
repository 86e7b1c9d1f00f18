// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.category;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.presentation.IPresentationSupport;

import org.dom4j.Element;

/**
 * A category declared in instrument XML: attributes "id", "label" and "description".
 */
public class Category implements ICategory, IPresentationSupport, IElementConfigurable {

	private String description;

	private String id;

	private String label;

	public void configure(Element element) throws ElementConfigurationException {
		id = element.attributeValue("id"); //$NON-NLS-1$
		if (id == null) {
			throw new ElementConfigurationException("category without id"); //$NON-NLS-1$
		}
		label = element.attributeValue("label", id); //$NON-NLS-1$
		description = element.attributeValue("description", label); //$NON-NLS-1$
	}

	public String getDescription() {
		return description;
	}

	public String getIconName() {
		return null;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getTip() {
		return description;
	}

	@Override
	public String toString() {
		return id;
	}
}
