package com.rentatix.claptz.application.processor;

/**
 * A default implementation for a {@link IPageListener}
 */
public abstract class PageListenerAdapter implements IPageListener {

	/**
	 * Every callback is empty, so subclasses override only the events they need.
	 */
	public void pageClose(final PageEvent event) {
		// do nothing
	}

	public void pageInvisible(final PageEvent event) {
		// do nothing
	}

	public void pageOpen(final PageEvent event) {
		// do nothing
	}

	public void pageSelected(final PageEvent event) {
		// do nothing
	}

	public void pageVisible(final PageEvent event) {
		// do nothing
	}

}
