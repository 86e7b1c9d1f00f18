/*
 * Stores shape styles keyed by string id. JAXB persists them as a "styles" root with one "entry"
 * element per style, and ShapeStyleAdapter converts each style. setStyle replaces any entry with
 * the same id by a new entry holding a copy. Lookups scan the set in a line and return the first
 * match.
 */
package com.rentatix.instrument.modification;

import de.obvara.tools.swt.ShapeStyle;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

@XmlRootElement(name = "styles")
public class ShapeStyleRegistryImpl implements IShapeStyleRegistry {

	/**
	 * Ids are kept unique by setStyle removing the old entry, not by the set itself.
	 */
	public static class Entry {
		private String id;
		private ShapeStyle style;

		public Entry() {
			super();
		}

		/**
		 * @param id
		 * @param style
		 */
		public Entry(String id, ShapeStyle style) {
			super();
			this.id = id;
			this.style = style;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return this.id;
		}

		/**
		 * @return the style
		 */
		public ShapeStyle getStyle() {
			return this.style;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		@XmlElement(name = "id")
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @param style
		 *            the style to set
		 */
		@XmlElement(name = "shapeStyle")
		@XmlJavaTypeAdapter(ShapeStyleAdapter.class)
		public void setStyle(ShapeStyle style) {
			this.style = style;
		}

	}

	@XmlElement(name = "entry")
	private Set<Entry> entries = new HashSet<Entry>();

	/**
	 * A no-argument constructor for JAXB, which uses it when unmarshalling.
	 */
	protected ShapeStyleRegistryImpl() {
		super();
	}

	public ShapeStyle getStyle(String id) {
		return findEntry(id).map(e -> e.getStyle()).orElse(null);
	}

	protected Optional<Entry> findEntry(String id) {
		// A null id throws NullPointerException as soon as any entry is tested.
		return entries.stream().filter(e -> id.equals(e.getId())).findAny();
	}

	/**
	 * @see com.rentatix.instrument.modification.IShapeStyleRegistry#getStyle(java.lang.String,
	 *      de.obvara.tools.swt.ShapeStyle)
	 */
	@Override
	public ShapeStyle getStyle(String id, ShapeStyle defaultStyle) {
		ShapeStyle result = getStyle(id);
		if (result == null) {
			result = defaultStyle;
		}
		return result;
	}

	/**
	 * @see com.rentatix.instrument.modification.IShapeStyleRegistry#setStyle(java.lang.String,
	 *      de.obvara.tools.swt.ShapeStyle)
	 */
	@Override
	public void setStyle(String id, ShapeStyle style) {
		findEntry(id).ifPresent(e -> entries.remove(e));
		// The style is copied, so later changes to the caller's object don't alter the stored
		// style.
		entries.add(new Entry(id, style.copy()));
	}
}
