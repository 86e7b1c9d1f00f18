/*
 * Abstract window factory base for interactive applications; myApplication gives subclasses the
 * owning application cast to CommonApplication.
 */
package com.rentatix.application.interactive;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.common.CommonApplicationWindowFactory;
import com.rentatix.claptz.application.model.IApplication;

public abstract class InteractiveApplicationWindowFactory extends
		CommonApplicationWindowFactory {

	public InteractiveApplicationWindowFactory(IApplication application) {
		super(application);
	}

	protected CommonApplication myApplication() {
		return (CommonApplication) getApplication();
	}

}
