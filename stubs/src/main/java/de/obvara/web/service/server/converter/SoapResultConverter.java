// Stand-in for the maker's de.obvara.web.service library, which no registry serves.
package de.obvara.web.service.server.converter;

import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.IConverter;
import de.obvara.web.service.common.MarshallingTools;

import de.obvara.web.service.common.Map;

import java.io.IOException;

/**
 * Converts any result to a {@link SoapResult}: strings, numbers, booleans and bytes as they are,
 * locators as their content, anything else as its text.
 */
public class SoapResultConverter implements IConverter<Object, SoapResult> {

	public SoapResult convert(Object source) throws ConversionException {
		Object value;
		try {
			value = MarshallingTools.marshal(source);
		} catch (IOException e) {
			throw new ConversionException("error reading " + source + ": " + e.getMessage());
		}
		if (value instanceof Map) {
			value = ((Map) value).get("content");
		}
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof byte[]) {
			return new SoapResult(value);
		}
		return new SoapResult(String.valueOf(value));
	}

	public Class<?> getSourceType() {
		return Object.class;
	}

	public Class<?> getTargetType() {
		return SoapResult.class;
	}
}
