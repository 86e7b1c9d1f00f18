// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration;

import de.obvara.tools.message.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * An item of an enumeration class: subclasses declare their items as constants, each with an
 * id. Every item registers itself with the {@link EnumMeta} of its class, where it can be looked
 * up by id. Items of one enumeration compare in the order of their declaration. An item may have a
 * label to show, a text or a {@link Message}.
 */
public abstract class EnumItem implements Comparable<EnumItem> {

	private static final Map<Class<?>, EnumMeta> METAS = new HashMap<Class<?>, EnumMeta>();

	/**
	 * The meta information of the enumeration class clazz, created when first asked for.
	 */
	public static EnumMeta getMeta(Class<? extends EnumItem> clazz) {
		synchronized (METAS) {
			return METAS.computeIfAbsent(clazz, c -> new EnumMeta());
		}
	}

	private final String id;

	private final Object label;

	private final int ordinal;

	protected EnumItem(String id) {
		this(id, null);
	}

	/**
	 * @param label
	 *            the text shown for the item, a {@link String} or a {@link Message}; null for the id
	 */
	protected EnumItem(String id, Object label) {
		this.id = id;
		this.label = label;
		this.ordinal = getMeta(getClass()).register(this);
	}

	/**
	 * Negative when this item is declared before other, positive when after.
	 */
	public int compareTo(EnumItem other) {
		return Integer.compare(ordinal, other.ordinal);
	}

	/**
	 * The position of the item in its enumeration, from 0.
	 */
	public int getCode() {
		return ordinal;
	}

	public String getId() {
		return id;
	}

	/**
	 * The text shown for the item: its label, or its id when it has none.
	 */
	public String getLabel() {
		if (label instanceof Message) {
			return ((Message) label).get();
		}
		return label == null ? id : String.valueOf(label);
	}

	/**
	 * Make this item the default of its enumeration.
	 */
	protected void setDefault() {
		getMeta(getClass()).setDefault(this);
	}

	@Override
	public String toString() {
		return id;
	}
}
