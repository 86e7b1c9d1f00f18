/*
 * Creates a new FormLocker for each request and ignores the given arguments.
 */
package com.rentatix.pdf.processor.formlocker;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Makes {@link FormLocker}s.
 */
public class FormLockerFactory extends CommonProcessorFactory {

	/**
	 * The fully qualified class name serves as the factory's identifier.
	 */
	public static final String ID = FormLockerFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) throws ObjectCreationException {
		return new FormLocker(this);
	}
}
