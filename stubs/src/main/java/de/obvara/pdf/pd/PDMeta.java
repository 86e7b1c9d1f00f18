// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import java.util.function.Supplier;

/**
 * The meta object of a PDF object type, which makes new objects of the type.
 */
public class PDMeta {

	private final Supplier<Object> creator;

	public PDMeta(Supplier<Object> creator) {
		this.creator = creator;
	}

	public Object createNew() {
		return creator.get();
	}
}
