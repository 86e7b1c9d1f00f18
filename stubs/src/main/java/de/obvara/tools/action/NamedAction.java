// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.dom4j.ElementConfigurationException;

import org.dom4j.Element;

/**
 * An action whose class serves several commands and tells them apart by name: the "name"
 * attribute of its "action" element, or its id when there is none.
 */
public class NamedAction extends Action {

	private String name;

	public NamedAction() {
		super();
	}

	@Override
	public void configure(Element element) throws ElementConfigurationException {
		super.configure(element);
		String value = element.attributeValue("name"); //$NON-NLS-1$
		if (value != null) {
			name = value;
		}
	}

	/**
	 * @return The name of the command this action performs; its id unless a name is configured
	 */
	public String getName() {
		return name == null ? getId() : name;
	}
}
