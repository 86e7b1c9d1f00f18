/*
 * Creates a new SignatureInfo detail viewer, with this factory as its factory, for each view part
 * requested; ID is this class's name.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.application.processor.DetailViewerFactory;
import com.rentatix.application.processor.ViewPartProcessor;

import de.obvara.tools.functor.IArgs;

public class SignatureInfoFactory extends DetailViewerFactory {
	public static final String ID = SignatureInfoFactory.class.getName();

	@Override
	protected ViewPartProcessor basicCreateViewPartProcessor(IArgs args) {
		return new SignatureInfo(this);
	}

}
