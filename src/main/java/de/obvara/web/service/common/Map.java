package de.obvara.web.service.common;

import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Named arguments as they go over the wire: a list of entries, each a key and a value (which may
 * be a map itself).
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "map")
public class Map extends de.obvara.tools.functor.Args {

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "mapEntry")
	public static class Entry {

		@XmlAttribute
		private String key;

		@XmlElement(nillable = true)
		private Object value;
	}

	@XmlElement(name = "entry")
	private List<Entry> entries = new ArrayList<Entry>();

	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		for (Entry entry : entries) {
			put(entry.key, entry.value);
		}
		entries.clear();
	}

	void beforeMarshal(Marshaller marshaller) {
		entries.clear();
		for (String name : names()) {
			Entry entry = new Entry();
			entry.key = name;
			entry.value = get(name);
			entries.add(entry);
		}
	}
}
