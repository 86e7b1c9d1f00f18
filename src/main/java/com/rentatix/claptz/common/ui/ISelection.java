package com.rentatix.claptz.common.ui;

import java.util.List;

/**
 * A rather simple wrapper class for selection structures.
 */
public interface ISelection {

	/**
	 * @return Basic list of all elements of the selection.
	 */
	public List getElements();

	/**
	 * @return A single selection or <code>null</code>
	 */
	public Object getFirstElement();

	/**
	 * @return The number of elements in the selection.
	 */
	public int getSize();

	/**
	 * CommonSelection factories return an EmptySelection for null or empty input.
	 */
	public boolean isEmpty();

}
