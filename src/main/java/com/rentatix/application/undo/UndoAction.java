/*
 * Abstract base that ties a context-bound action to the undo and redo contract.
 */
package com.rentatix.application.undo;

import de.obvara.tools.action.Action;

public abstract class UndoAction extends Action implements IUndoAction {

	public UndoAction(Object context) {
		super(context);
	}
}
