/*
 * Lets callers move through pages by index or by relative step, read the page count and the
 * current index, and register IPageListener callbacks for page events.
 */
package com.rentatix.claptz.application.processor;

public interface IPageSupport {

	public abstract void addPageListener(
			final IPageListener pageListener);

	public abstract int getPageCount();

	public abstract int getPageIndex();

	public abstract void removePageListener(
			final IPageListener pageListener);

	public abstract void selectFirstPage();

	public abstract void selectLastPage();

	public abstract void selectNextPage();

	public abstract void selectPage(int selection);

	public abstract void selectPreviousPage();

}
