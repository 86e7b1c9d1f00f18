package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;

import java.util.List;

/**
 * A node in the tree of validation states, as the {@link StateDialog} and the state composites show
 * it.
 */
public interface IStateNode {

	/**
	 * @return the messages of this node and of its children that are not plain information
	 */
	public List<IValidationMessage> getAllMessages();

	public List<IStateNode> getChildren();

	/**
	 * @return the one-line message that sums up the state
	 */
	public String getDisplayMessage();

	public IValidationState getState();

	/**
	 * @return the id of the widget definition that extends the node's views, or null
	 */
	public String getWidgetId();

	/**
	 * @return true if this node or one of its children carries errors or warnings
	 */
	public boolean isWarning();
}
