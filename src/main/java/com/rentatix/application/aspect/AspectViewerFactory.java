package com.rentatix.application.aspect;

import com.rentatix.application.processor.DetailViewerFactory;
import com.rentatix.application.processor.ViewPartProcessor;

import de.obvara.tools.functor.IArgs;

/**
 * Factory for {@link AspectViewer}s.
 */
public class AspectViewerFactory extends DetailViewerFactory {

	@Override
	protected ViewPartProcessor basicCreateViewPartProcessor(IArgs args) {
		return new AspectViewer(this);
	}
}
