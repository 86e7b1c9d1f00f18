package com.rentatix.claptz.common.settings;

import de.obvara.tools.message.MessageBundle;

/**
 * A context for a set of settings pages. A settings context either stores an
 * object that settings pages are related to or it provides non object related
 * general settings pages.
 */
public abstract class SettingsContext implements ISettingsContext {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Static, so it is shared by every context and every dialog.
	 */
	private static boolean showAdvancedSettings = false;

	private String label;

	private SettingsPageNode rootNode;

	private ISettingsContainer settingsContainer;

	/**
	 * Construct a new context based on <code>rootNode</code>.
	 * 
	 * @param rootNode
	 */
	public SettingsContext(SettingsPageNode rootNode) {
		super();
		this.rootNode = rootNode;
	}

	/**
	 * Construct a new context with an empty tree of settings pages.
	 * 
	 * @param label
	 */
	public SettingsContext(String label) {
		super();
		if (label == null) {
			// A null label falls back to the localized default title. Any other label is kept
			// unchanged.
			this.label = Msg.getString("PropertiesContext.DefaultTitle"); //$NON-NLS-1$
		} else {
			this.label = label;
		}
		rootNode = new SettingsPageNode();
	}

	/**
	 * Since this is a modifying operation, a reference to the returned page
	 * must be maintained.
	 * 
	 * @param page
	 * @return The created page context
	 */
	public ISettingsContext addSettingsPage(ISettingsPage page) {
		// If a page with the same id was added before, that existing node is used and the new page
		// is dropped.
		SettingsPageNode node = getRootNode().addSettingsPage(page);
		return createChildContext(node);
	}

	protected abstract SettingsContext createChildContext(SettingsPageNode node);

	/**
	 * @see com.rentatix.claptz.common.settings.ISettingsContext#getDefaultNode()
	 */
	public SettingsPageNode getDefaultNode() {
		// A default node anywhere in the tree wins. Otherwise the first top-level child by label
		// is used, or null when there are no pages.
		SettingsPageNode defaultNode = getDefaultNode(getRootNode());
		if (defaultNode == null) {
			if (getRootNode().getChildren().size() > 0) {
				defaultNode = getRootNode().getChildren().get(0);
			}
		}
		return defaultNode;
	}

	/**
	 * Children are searched before the node itself, so a default descendant takes precedence over
	 * a default ancestor.
	 */
	protected SettingsPageNode getDefaultNode(SettingsPageNode node) {
		for (SettingsPageNode child : node.getChildren()) {
			SettingsPageNode defaultNode = getDefaultNode(child);
			if (defaultNode != null) {
				return defaultNode;
			}
		}
		if (node.isDefault()) {
			return node;
		}
		return null;
	}

	public String getDescription() {
		return getTip();
	}

	public String getIconName() {
		return null;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return The last active properties page context
	 */
	public SettingsPageNode getLastActiveNode() {
		return getLastActiveNode(getRootNode());
	}

	protected SettingsPageNode getLastActiveNode(SettingsPageNode node) {
		// A null last active id matches no node, so the result is null.
		if (node.getId().equals(getLastActiveNodeId())) {
			return node;
		}
		for (SettingsPageNode child : node.getChildren()) {
			SettingsPageNode lastActive = getLastActiveNode(child);
			if (lastActive != null) {
				return lastActive;
			}
		}
		return null;
	}

	protected abstract Object getLastActiveNodeId();

	public SettingsPageNode getRootNode() {
		return rootNode;
	}

	public ISettingsContainer getSettingsContainer() {
		return settingsContainer;
	}

	public String getTip() {
		return getLabel();
	}

	/**
	 * Check if there is at least one node that is marked as advanced setting.
	 * 
	 * @return <code>true</code> if there is at least one node that is marked as
	 *         advanced setting
	 */
	public boolean hasAdvancedSettings() {
		return hasAdvancedSettings(getRootNode());
	}

	protected boolean hasAdvancedSettings(SettingsPageNode node) {
		// The root carries no page and is never counted as advanced.
		if (node.getPage() != null && node.getPage().isAdvancedSetting()) {
			return true;
		}
		for (SettingsPageNode child : node.getChildren()) {
			if (hasAdvancedSettings(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return <code>true</code> when there are one or more properties pages
	 *         available
	 */
	public boolean hasPages() {
		// Only the root's direct children are checked. Every added page sits somewhere below one
		// of them.
		return !this.rootNode.getChildren().isEmpty();
	}

	public boolean isShowAdvancedSettings() {
		return showAdvancedSettings;
	}

	protected void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The last active page context.
	 * 
	 * @param node
	 */
	public void setLastActiveNode(SettingsPageNode node) {
		if (node == null) {
			return;
		}
		setLastActiveNodeId(node.getId());
	}

	protected abstract void setLastActiveNodeId(String id);

	protected void setRootNode(SettingsPageNode rootNode) {
		this.rootNode = rootNode;
	}

	/**
	 * @param settingsContainer
	 *            The settingsContainer to set.
	 */
	public void setSettingsContainer(ISettingsContainer settingsContainer) {
		this.settingsContainer = settingsContainer;
	}

	public void setShowAdvancedSettings(boolean showAdvancedSettings) {
		SettingsContext.showAdvancedSettings = showAdvancedSettings;
	}

}
