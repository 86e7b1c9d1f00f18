/*
 * Receives page events as separate callbacks for open, close, selection and becoming visible or
 * invisible, and each event carries its page object.
 */
package com.rentatix.claptz.application.processor;

public interface IPageListener {

	public void pageClose(final PageEvent event);

	public void pageInvisible(final PageEvent event);

	public void pageOpen(final PageEvent event);

	public void pageSelected(final PageEvent event);

	public void pageVisible(final PageEvent event);

}
