package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Basic implementation of an {@link IListItemProvider} with a fixed list of
 * items read from the configuration.
 */
public class StaticListItemProvider implements IListItemProvider, IElementConfigurable {

	private List<IListItem> listItems;

	/**
	 * Create a new ListItemProvider with a fixed set of {@link IListItem}.
	 *
	 */
	public StaticListItemProvider() {
		super();
		this.listItems = new ArrayList<IListItem>();
	}

	/**
	 * @see de.obvara.tools.dom4j.IElementConfigurable#configure(org.dom4j.Element)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void configure(Element element) throws ElementConfigurationException {
		// Each item child becomes one item, in document order. A missing value or label attribute
		// is stored as null. Calling configure again appends items.
		List<Element> elements = element.elements("item");
		for (Element itemElement : elements) {
			ListItem listItem = new ListItem();
			listItem.setValue(itemElement.attributeValue("value"));
			listItem.setLabel(itemElement.attributeValue("label"));
			listItems.add(listItem);
		}
	}

	/**
	 * @see com.rentatix.claptz.common.preferences.swt.IListItemProvider#getListItems()
	 */
	@Override
	public List<IListItem> getListItems() {
		// Returns a new list each time, so callers cannot change the stored list, though the item
		// objects are shared.
		return new ArrayList<IListItem>(listItems);
	}

}
