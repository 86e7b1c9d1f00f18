package com.rentatix.application.aspect;

import de.obvara.tools.functor.IArgs;

/**
 * Renders any content as text; the fallback of the {@link AspectRendererOutlet}.
 */
public class TextAspectRendererFactory extends AspectRendererFactory {

	@Override
	protected AspectRenderer basicCreateAspectRenderer(IArgs args) {
		return new TextAspectRenderer();
	}

	@Override
	public boolean supports(Object content) {
		return true;
	}
}
