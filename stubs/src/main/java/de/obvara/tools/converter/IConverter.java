// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.converter;

/**
 * Converts values of a source type to a target type.
 */
public interface IConverter<S, T> {

	public T convert(S source) throws ConversionException;

	public Class<?> getSourceType();

	public Class<?> getTargetType();
}
