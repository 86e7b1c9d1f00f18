// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyword of a linked item.
 */
public class Keyword {

	/**
	 * The keywords of text, separated by commas, semicolons or line breaks; empty ones are left out.
	 */
	public static List<Keyword> parseKeywords(String text) {
		List<Keyword> keywords = new ArrayList<Keyword>();
		for (String name : text.split("[,;\\r\\n]")) { //$NON-NLS-1$
			if (name.trim().length() > 0) {
				keywords.add(new Keyword(name.trim()));
			}
		}
		return keywords;
	}

	private final String name;

	public Keyword(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
