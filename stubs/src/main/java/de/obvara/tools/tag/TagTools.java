// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.tag;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tags are key value pairs attached to an object, kept in one of its attributes; a tag added
 * again under the same key replaces the former value.
 */
public final class TagTools {

	/**
	 * The attribute that holds the tags of an object, by key.
	 */
	static final Attribute ATTR_TAGS = new Attribute("tags"); //$NON-NLS-1$

	private TagTools() {
	}

	/**
	 * Add the tag key=value to object; a null key is ignored.
	 */
	public static void addTag(IAttributeSupport object, String key, String value) {
		if (key == null) {
			return;
		}
		synchronized (object) {
			tags(object, true).put(key, value);
		}
	}

	/**
	 * Add each entry of tags as a tag of object.
	 */
	public static void addTags(IAttributeSupport object, Map<?, ?> tags) {
		for (Map.Entry<?, ?> entry : tags.entrySet()) {
			addTag(object, String.valueOf(entry.getKey()),
					entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
	}

	/**
	 * The value of the tag key of object, or null.
	 */
	static String getTag(Object object, String key) {
		if (!(object instanceof IAttributeSupport)) {
			return null;
		}
		synchronized (object) {
			Map<String, String> tags = tags((IAttributeSupport) object, false);
			return tags == null ? null : tags.get(key);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> tags(IAttributeSupport object, boolean create) {
		Map<String, String> tags = (Map<String, String>) object.getAttribute(ATTR_TAGS);
		if (tags == null && create) {
			tags = new LinkedHashMap<String, String>();
			object.setAttribute(ATTR_TAGS, tags);
		}
		return tags;
	}
}
