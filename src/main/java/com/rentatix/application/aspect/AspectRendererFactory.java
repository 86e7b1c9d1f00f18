package com.rentatix.application.aspect;

import de.obvara.tools.functor.IArgs;

/**
 * Creates the renderers for the aspect contents it supports; registered with the
 * {@link AspectRendererOutlet}.
 */
public abstract class AspectRendererFactory {

	/**
	 * A new renderer showing the arg {@link AspectRenderer#ARG_CONTENT}.
	 */
	public AspectRenderer createAspectRenderer(IArgs args) {
		AspectRenderer renderer = basicCreateAspectRenderer(args);
		renderer.setContent(args.get(AspectRenderer.ARG_CONTENT));
		return renderer;
	}

	abstract protected AspectRenderer basicCreateAspectRenderer(IArgs args);

	/**
	 * @return <code>true</code> when this factory renders content
	 */
	abstract public boolean supports(Object content);
}
