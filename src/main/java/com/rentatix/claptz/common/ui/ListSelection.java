/*
 * Wraps a caller's list as a selection: size, emptiness and first element read the live list,
 * while getElements returns a copy.
 */
package com.rentatix.claptz.common.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection of the elements of a list.
 */
public class ListSelection extends CommonSelection {

	/**
	 * The reference is kept as given, so later changes to the caller's list show through.
	 */
	private final List<?> selection;

	public ListSelection(List<?> selection) {
		super();
		this.selection = selection;
	}

	public List getElements() {
		return new ArrayList<Object>(selection);
	}

	public Object getFirstElement() {
		return selection.isEmpty() ? null : selection.get(0);
	}

	public int getSize() {
		return selection.size();
	}

	public boolean isEmpty() {
		return selection.isEmpty();
	}
}
