// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A set of choices made at run time ({@link DomainItem}s, one for each object), with a default.
 */
public class Domain {

	private DomainItem defaultItem;

	private final List<DomainItem> items = new ArrayList<DomainItem>();

	public Domain() {
		super();
	}

	/**
	 * The item of the object (compared with equals; null is an object too), made when it is not
	 * there yet.
	 */
	public synchronized DomainItem getDomainItem(Object object) {
		DomainItem item = lookupDomainItem(object);
		if (item == null) {
			item = new DomainItem(this, object);
			items.add(item);
		}
		return item;
	}

	/**
	 * The item of the object if there is one, else the default item.
	 */
	public synchronized DomainItem getDomainItemOrDefault(Object object) {
		DomainItem item = lookupDomainItem(object);
		return item == null ? defaultItem : item;
	}

	/**
	 * All items, in their order.
	 */
	public synchronized DomainItem[] getItems() {
		return items.toArray(new DomainItem[items.size()]);
	}

	/**
	 * The item of the object, or null.
	 */
	private DomainItem lookupDomainItem(Object object) {
		for (DomainItem item : items) {
			if (object == null ? item.getObject() == null : object.equals(item.getObject())) {
				return item;
			}
		}
		return null;
	}

	synchronized void setDefault(DomainItem item) {
		defaultItem = item;
	}

	/**
	 * Order the items by label, ignoring case; the item of null comes first.
	 */
	public synchronized void sort() {
		Collections.sort(items, new Comparator<DomainItem>() {
			public int compare(DomainItem a, DomainItem b) {
				if (a.getObject() == null) {
					return b.getObject() == null ? 0 : -1;
				}
				if (b.getObject() == null) {
					return 1;
				}
				return a.getLabel().compareToIgnoreCase(b.getLabel());
			}
		});
	}
}
