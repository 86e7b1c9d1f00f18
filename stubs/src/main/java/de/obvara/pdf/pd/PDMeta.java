// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cos.COSObject;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The meta object of a PDF object type, which makes new objects of the type.
 */
public class PDMeta {

	private final Supplier<Object> creator;

	private Function<COSObject, Object> fromCos;

	public PDMeta(Supplier<Object> creator) {
		this.creator = creator;
	}

	/**
	 * A type whose objects are also made for a PDF object already there.
	 */
	public PDMeta(Supplier<Object> creator, Function<COSObject, Object> fromCos) {
		this(creator);
		this.fromCos = fromCos;
	}

	/**
	 * The object of this type for the PDF object.
	 */
	public Object createFromCos(COSObject object) {
		return fromCos.apply(object);
	}

	public Object createNew() {
		return creator.get();
	}
}
