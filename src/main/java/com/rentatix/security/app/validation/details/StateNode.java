/*
 * An abstract tree node that wraps one IValidationState and derives what the dialog shows from it:
 * the name, icon, primary and display messages, and message lists. The numeric state code selects
 * both the icon and the primary message, with -1, 0, 2 and 3 handled explicitly and any other
 * value treated like 2. Message severities 0, 1 and 2 feed getAllErrors, getAllWarnings and
 * getAllInfos, and severities 0 and 1 also feed isWarning. Children default to an empty list, and
 * both message collection and warning detection recurse through whatever children a subclass
 * returns. The name is taken lazily from getDefaultName unless it was passed in or set.
 */
package com.rentatix.security.app.validation.details;

import de.obvara.cwt.image.ImageCache;
import de.obvara.cwt.swt.image.ISwtImage;
import de.obvara.cwt.swt.image.SWTImageCache;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/*
 *  keep the state representation for a single IValidationState node in the 
 * {@link StateDialog} tree.  
 */
public abstract class StateNode implements IStateNode, IPresentationSupport {

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * This cache is static and therefore shared by all nodes.
	 */
	protected static ImageCache Images = new SWTImageCache();

	private String name;

	private IValidationState state;

	protected StateNode(IValidationState state) {
		super();
		this.state = state;
	}

	protected StateNode(String name, IValidationState state) {
		super();
		this.name = name;
		this.state = state;
	}

	// free for subclassing
	public IStateControl createControl(Composite parent) {
		// Returns the default details control, and subclasses can return their own.
		return new DefaultStateControl(parent, this);
	}

	public List<IValidationMessage> getAllErrors() {
		// These three methods filter the collected messages by exact severity: 0 for errors, 1 for
		// warnings and 2 for infos.
		return getAllMessages(0);
	}

	public List<IValidationMessage> getAllInfos() {
		return getAllMessages(2);
	}

	/*
	 * collect the state messages of this node and of all children whose state
	 * severity is 0 or 1
	 */
	public List<IValidationMessage> getAllMessages() {
		List<IValidationMessage> result = new ArrayList<IValidationMessage>();
		// Children's messages come first, followed by this node's own messages. A child whose
		// state severity is neither 0 nor 1 is skipped together with its whole subtree.
		for (Iterator<IStateNode> iter = getChildren().iterator(); iter
				.hasNext();) {
			IStateNode stateNode = iter.next();
			if ((stateNode.getState().getSeverity() == 1)
					|| (stateNode.getState().getSeverity() == 0)) {
				result.addAll(stateNode.getAllMessages());
			}
		}
		result.addAll(getState().getMessages());
		return result;
	}

	public List<IValidationMessage> getAllMessages(int severity) {
		List<IValidationMessage> result = new ArrayList<IValidationMessage>();
		// Each call collects the full tree again and then keeps only the messages whose severity
		// equals the argument.
		List<IValidationMessage> allMessages = getAllMessages();
		for (Iterator<IValidationMessage> iter = allMessages.iterator(); iter
				.hasNext();) {
			IValidationMessage stateMessage = iter.next();
			if (stateMessage.getSeverity() == severity) {
				result.add(stateMessage);
			}
		}
		return result;
	}

	public List<IValidationMessage> getAllWarnings() {
		return getAllMessages(1);
	}

	public List<IStateNode> getChildren() {
		// A new empty list is returned on each call, which makes this node a leaf unless a
		// subclass overrides the method.
		return new ArrayList<IStateNode>();
	}

	protected abstract String getDefaultName();

	public String getDescription() {
		return getLabel();
	}

	public String getDisplayMessage() {
		String primaryMessage = getPrimaryMessage();
		// A valid state that also counts as a warning is checked first. For example, a valid state
		// with a severity-1 message uses the "ValidWarn" template, and an unknown state uses the
		// "Unknown" template. Every other case returns the primary message unchanged.
		if (getState().isValid() && isWarning()) {
			return Msg.getString("StateNode.DisplayMessageValidWarn",
					primaryMessage);
		}
		if (getState().isUnknown()) {
			return Msg.getString("StateNode.DisplayMessageUnknown",
					primaryMessage);
		}
		return primaryMessage;
	}

	protected String getIconInvalid() {
		return "icons/error";
	}

	/*
	 * Return the icon name for this node, depending on the state type and the
	 * warning state.
	 */
	public String getIconName() {
		// Code 0 picks the warning icon when isWarning is true. Code 1 has no case of its own, so
		// it falls to the default and yields "icons/unknown".
		int validationState = getState().getState();
		switch (validationState) {
		case -1:
			return getIconUndefined();
		case 0:
			if (isWarning()) {
				return getIconWarning();
			}
			return getIconValid();
		case 2:
			return getIconUnknown();
		case 3:
			return getIconInvalid();
		default:
			return getIconUnknown();
		}
	}

	protected String getIconUndefined() {
		return "icons/info";
	}

	protected String getIconUnknown() {
		return "icons/unknown";
	}

	protected String getIconValid() {
		return "icons/ok";
	}

	protected String getIconWarning() {
		return "icons/warning";
	}

	public ISwtImage getImage(EnumIconSize size) {
		String iconName = getIconName();
		// The cast assumes the cache returns SWT images, as the SWTImageCache created above does.
		return (ISwtImage) Images.getImage(iconName, size);
	}

	public String getLabel() {
		return getName();
	}

	public String getName() {
		// The name is fixed on first use, so later changes in what getDefaultName returns are not
		// seen unless setName is called.
		if (name == null) {
			name = getDefaultName();
		}
		return name;
	}

	protected String getPrimaryInvalidMessage() {
		return Msg.getString("StateNode.PrimaryMessageInvalid", getName());
	}

	/*
	 * return a message denoting the state type associated with this node.
	 */
	public String getPrimaryMessage() {
		// Code 1 and any other code not handled explicitly yield the unknown message, the same
		// mapping getIconName uses.
		int validationState = getState().getState();
		switch (validationState) {
		case -1:
			return getPrimaryUndefinedMessage();
		case 0:
			return getPrimaryValidMessage();
		case 2:
			return getPrimaryUnknownMessage();
		case 3:
			return getPrimaryInvalidMessage();
		default:
			return getPrimaryUnknownMessage();
		}
	}

	protected String getPrimaryUndefinedMessage() {
		return Msg.getString("StateNode.PrimaryMessageUndefined", getName());
	}

	protected String getPrimaryUnknownMessage() {
		return Msg.getString("StateNode.PrimaryMessageUnknown", getName());
	}

	protected String getPrimaryValidMessage() {
		return Msg.getString("StateNode.PrimaryMessageValid", getName());
	}

	public IValidationState getState() {
		return state;
	}

	public String getTip() {
		return getLabel();
	}

	public String getWidgetId() {
		return null;
	}

	/*
	 * a node is a warning if its own messages or any child carry severity 0
	 * or 1, unless the state severity itself is 2.
	 */
	public boolean isWarning() {
		if (getState().getSeverity() == 2) {
			return false;
		}
		// This node's own messages are checked before the children. For example, a node whose
		// state severity is 0 and which has no messages is still a warning if any child holds a
		// message of severity 1.
		List messages = getState().getMessages();
		for (Iterator iter = messages.iterator(); iter.hasNext();) {
			IValidationMessage stateMessage = (IValidationMessage) iter.next();
			int severity = stateMessage.getSeverity();
			if (severity == 0) {
				return true;
			}
			if (severity == 1) {
				return true;
			}
		}
		for (Iterator<IStateNode> iter = getChildren().iterator(); iter
				.hasNext();) {
			IStateNode child = iter.next();
			if (child.isWarning()) {
				return true;
			}
		}
		return false;
	}

	protected void setName(String name) {
		this.name = name;
	}
}
