// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.serialize.xml;

import de.obvara.tools.serialize.SerializationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.Function;

/**
 * Helpers for XML serialization.
 */
public class XMLSerializationTools {

	/**
	 * object written as an XML document by the serializer that factory makes.
	 */
	public static byte[] serialize(Function<SerializationContext, XMLSerializer> factory, Object object,
			boolean indent) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		factory.apply(new XMLSerializationContext(out, indent)).serialize(object);
		return out.toByteArray();
	}

	private XMLSerializationTools() {
	}
}
