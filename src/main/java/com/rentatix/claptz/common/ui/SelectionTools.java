package com.rentatix.claptz.common.ui;

/**
 * Helpers for selections.
 */
public final class SelectionTools {

	/**
	 * true when every element of the selection is of the type.
	 */
	public static boolean hasType(ISelection selection, Class type) {
		for (Object element : selection.getElements()) {
			if (!type.isInstance(element)) {
				return false;
			}
		}
		return true;
	}

	private SelectionTools() {
	}
}
