package com.rentatix.claptz.common.settings;

import de.obvara.tools.presentation.IPresentationSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A settings page node in a site tree for settings pages.
 */
public class SettingsPageNode implements IPresentationSupport {

	private List<SettingsPageNode> children = new ArrayList<SettingsPageNode>();

	private Boolean defaultPage = null;

	private ISettingsPage page;

	private SettingsPageNode parent;

	/**
	 * Only pages added through this node's addSettingsPage are registered here, keyed by id. Child
	 * nodes keep their own, empty registries.
	 */
	private Map<String, SettingsPageNode> registry = new HashMap<String, SettingsPageNode>();

	public SettingsPageNode() {
		super();
	}

	/**
	 * Add a page node as a child directly under this node.
	 * 
	 * @param node
	 */
	protected void addPageNode(SettingsPageNode node) {
		children.add(node);
		node.setParent(this);
	}

	/**
	 * Add a settings page to the site tree. This will create a subtree that has
	 * the settings page as it's root node.
	 * 
	 * @param page
	 * @return The node created for <code>page</code>
	 */
	public SettingsPageNode addSettingsPage(ISettingsPage page) {
		// A duplicate id keeps the existing node. The passed page is not stored.
		SettingsPageNode node = lookupSettingsPageNode(page.getId());
		if (node != null) {
			return node;
		}
		node = new SettingsPageNode();
		node.setPage(page);
		// The parent must have been added earlier through this same node. Otherwise the page goes
		// directly under this node and is never moved later.
		SettingsPageNode parent = lookupSettingsPageNode(page.getParentId());
		if (parent != null) {
			parent.addPageNode(node);
		} else {
			addPageNode(node);
		}
		registerSettingsPageNode(node);
		return node;
	}

	/**
	 * The children nodes as a list.
	 * 
	 * @return The children nodes as a list. The list is not live and will not
	 *         be updated while the tree changes.
	 */
	public List<SettingsPageNode> getChildren() {
		// This returns a sorted copy. The stored children keep their insertion order.
		List<SettingsPageNode> result = new ArrayList<SettingsPageNode>(children);
		Collections.sort(result, new Comparator() {
			public int compare(Object o1, Object o2) {
				SettingsPageNode n1 = (SettingsPageNode) o1;
				SettingsPageNode n2 = (SettingsPageNode) o2;
				return n1.getLabel().compareTo(n2.getLabel());
			}
		});
		return result;
	}

	public String getDescription() {
		if (page == null) {
			return "";
		}
		return page.getDescription();
	}

	public String getIconName() {
		if (page == null) {
			return "";
		}
		return page.getIconName();
	}

	public String getId() {
		if (page == null) {
			return "";
		}
		return page.getId();
	}

	public String getLabel() {
		if (page == null) {
			return "";
		}
		return page.getLabel();
	}

	/**
	 * @return Returns the page.
	 */
	public ISettingsPage getPage() {
		return page;
	}

	/**
	 * @return The parent node.
	 */
	public SettingsPageNode getParent() {
		return parent;
	}

	public String getParentId() {
		// Unlike the other getters, this returns null without a page.
		if (page == null) {
			return null;
		}
		return page.getParentId();
	}

	public String getTip() {
		if (page == null) {
			return "";
		}
		return page.getTip();
	}

	public boolean isDefault() {
		// An explicit value from setDefault overrides the page. Setting null restores the page's
		// own answer.
		if (defaultPage != null) {
			return defaultPage.booleanValue();
		}
		if (getPage() == null) {
			return false;
		}
		return getPage().isDefault();
	}

	protected SettingsPageNode lookupSettingsPageNode(String id) {
		return registry.get(id);
	}

	protected void registerSettingsPageNode(SettingsPageNode node) {
		registry.put(node.getId(), node);
	}

	public void setDefault(Boolean isDefault) {
		this.defaultPage = isDefault;
	}

	/**
	 * @param page
	 *            The page to set.
	 */
	protected void setPage(ISettingsPage page) {
		this.page = page;
	}

	/**
	 * Set the parent of this page.
	 * 
	 * @param parent
	 *            The parent node.
	 */
	protected void setParent(SettingsPageNode parent) {
		this.parent = parent;
	}

	public int size() {
		return children.size();
	}

	/**
	 * Sort the children of this page alphabetical by label.
	 */
	protected void sortChildren() {
		// Unlike getChildren, this reorders the stored list in place.
		Collections.sort(children, new Comparator() {
			public int compare(Object o1, Object o2) {
				SettingsPageNode n1 = (SettingsPageNode) o1;
				SettingsPageNode n2 = (SettingsPageNode) o2;
				return n1.getLabel().compareTo(n2.getLabel());
			}
		});
	}

}
