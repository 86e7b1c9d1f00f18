/*
 * Converts an AbstractFactory to its canonical string form, which is simply the factory's id.
 * AbstractFactory's static initializer creates one instance, and the constructor registers it, so
 * the converter is available once that class is loaded.
 */
package com.rentatix.claptz.common.factory;

import de.obvara.tools.converter.Canonical;
import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.converter.IConverter;

public class CanonicalFromFactoryConverter implements
		IConverter<AbstractFactory, String> {

	public CanonicalFromFactoryConverter() {
		super();
		ConverterRegistry.get().registerConverter(this);
	}

	@Override
	public String convert(final AbstractFactory source)
			throws ConversionException {
		return source.getId();
	}

	public Class<?> getSourceType() {
		return AbstractFactory.class;
	}

	public Class<?> getTargetType() {
		return Canonical.class;
	}
}
