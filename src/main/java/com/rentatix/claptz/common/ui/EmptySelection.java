/*
 * Selection of nothing: size zero, no first element, always empty.
 */
package com.rentatix.claptz.common.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection of nothing.
 */
public class EmptySelection extends CommonSelection {

	public List getElements() {
		// A new list per call, so a caller may change it freely.
		return new ArrayList();
	}

	public Object getFirstElement() {
		return null;
	}

	public int getSize() {
		return 0;
	}

	public boolean isEmpty() {
		return true;
	}
}
