/*
 * Factory methods choose a selection type from raw input, and equality compares element lists.
 */
package com.rentatix.claptz.common.ui;

import java.util.Arrays;
import java.util.List;

public abstract class CommonSelection implements ISelection {

	/**
	 * A List is wrapped as it is and an array is viewed through Arrays.asList; null gives an empty
	 * selection.
	 */
	public static ISelection createFromTarget(Object target) {
		if (target == null) {
			return new EmptySelection();
		}
		if (target instanceof List) {
			return new ListSelection((List<?>) target);
		}
		if (target instanceof Object[]) {
			return new ListSelection(Arrays.asList((Object[]) target));
		}
		return new SingleObjectSelection(target);
	}

	/**
	 * Unlike createFromTarget, a single List argument is not unpacked: createFromTargets(list)
	 * yields one element, the list itself.
	 */
	public static ISelection createFromTargets(Object... targets) {
		if ((targets == null) || (targets.length == 0)) {
			return new EmptySelection();
		}
		if (targets.length == 1) {
			return new SingleObjectSelection(targets[0]);
		}
		return new ListSelection(Arrays.asList(targets));
	}

	public CommonSelection() {
		super();
	}

	/**
	 * Equal to any ISelection with equal element lists.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ISelection)) {
			return false;
		}
		ISelection selection = (ISelection) object;
		return getElements().equals(selection.getElements());
	}

}
