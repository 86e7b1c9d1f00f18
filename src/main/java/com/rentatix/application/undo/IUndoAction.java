/*
 * Declares an action that can be both reverted and reapplied.
 */
package com.rentatix.application.undo;

import de.obvara.tools.action.IAction;

public interface IUndoAction extends IAction {

	void redo();

	void undo();

}
