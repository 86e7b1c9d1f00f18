package com.rentatix.claptz.common.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection that holds a single java object.
 */
public class SingleObjectSelection extends CommonSelection {

	private Object selection;
	
	/**
	 * Create a new {@link SingleObjectSelection} for object content.
	 * <p>
	 * The supplied object must not be <code>null</code>.
	 */
	public SingleObjectSelection(Object selection) {
		super();
		// Null is rejected here and the field is never reassigned, so isEmpty always returns false
		// and getSize always returns 1.
		if( selection == null ) throw new NullPointerException("selection content may not be null");
		this.selection = selection;
	}

	public boolean isEmpty() {
		return selection == null;
	}

	public List getElements() {
		// A new list is built on each call, so changing it does not change the selection.
		List result = new ArrayList();
		result.add(selection);
		return result;
	}

	public Object getFirstElement() {
		return selection;
	}

	public int getSize() {
		return selection == null ? 0 : 1;
	}

}
