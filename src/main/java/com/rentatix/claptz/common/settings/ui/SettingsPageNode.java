/*
 * Builds a tree of settings pages, where each node wraps at most one page and the root usually
 * wraps none. Pages added through addSettingsPage on one node are placed under their parent page
 * by id, using that node's registry. Lookups such as default, first and selected node walk the
 * children in label order. Accessors return empty strings when a node has no page, so label
 * sorting works on the root.
 */
package com.rentatix.claptz.common.settings.ui;

import com.rentatix.claptz.common.settings.ISettingsPage;

import de.obvara.tools.presentation.IPresentationSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsPageNode implements IPresentationSupport {

	private ISettingsPage page;
	private SettingsPageNode parent;
	private List<SettingsPageNode> children = new ArrayList<SettingsPageNode>();
	/**
	 * Only filled on the node whose addSettingsPage is called, so all pages should be added
	 * through the same node, typically the root, for parent lookups to find earlier pages.
	 */
	private Map<String, SettingsPageNode> registry = new HashMap<String, SettingsPageNode>();
	/**
	 * Null means no override, so isDefault falls back to the page's own flag.
	 */
	private Boolean defaultPage = null;

	public SettingsPageNode() {
		super();
	}

	protected void addPageNode(SettingsPageNode node) {
		children.add(node);
		node.setParent(this);
	}

	/**
	 * A page whose id is already registered returns the existing node unchanged, so duplicates are
	 * ignored. A parent must be added before its children. Otherwise the parent lookup misses, and
	 * the child is attached directly to this node and stays there.
	 */
	public SettingsPageNode addSettingsPage(ISettingsPage page) {
		SettingsPageNode node = lookupSettingsPageNode(page.getId());
		if (node != null) {
			return node;
		}
		node = new SettingsPageNode();
		node.setPage(page);
		SettingsPageNode parentNode = lookupSettingsPageNode(page.getParentId());
		if (parentNode != null) {
			parentNode.addPageNode(node);
		} else {
			addPageNode(node);
		}
		registerSettingsPageNode(node);
		return node;
	}

	/**
	 * Returns a sorted copy by label, leaving insertion order in the field intact, so callers can
	 * modify the result freely.
	 */
	public List<SettingsPageNode> getChildren() {
		List<SettingsPageNode> result = new ArrayList<SettingsPageNode>(children);
		Collections.sort(result, new Comparator<SettingsPageNode>() {
			public int compare(SettingsPageNode o1, SettingsPageNode o2) {
				return o1.getLabel().compareTo(o2.getLabel());
			}
		});
		return result;
	}

	public SettingsPageNode getDefaultNode() {
		// depth first search over the children sorted by label
		if (isDefault()) {
			return this;
		}
		for (SettingsPageNode node : getChildren()) {
			SettingsPageNode defaultNode = node.getDefaultNode();
			if (defaultNode != null) {
				return defaultNode;
			}
		}
		return null;
	}

	public String getDescription() {
		if (page == null) {
			return "";
		} else {
			return page.getDescription();
		}
	}
	
	/**
	 * Descends through the alphabetically first child at each level until it reaches a node that
	 * has a page and no children.
	 */
	public SettingsPageNode getFirstNode() {
		if ((getChildren().size() == 0 ) && getPage() != null) {
			return this;
		}
		return getChildren().iterator().next().getFirstNode();
	}

	public String getIconName() {
		if (page == null) {
			return "";
		} else {
			return page.getIconName();
		}
	}

	public String getId() {
		if (page == null) {
			return "";
		} else {
			return page.getId();
		}
	}

	public String getLabel() {
		if (page == null) {
			return "";
		} else {
			return page.getLabel();
		}
	}

	public ISettingsPage getPage() {
		return page;
	}

	public SettingsPageNode getParent() {
		return parent;
	}

	public String getParentId() {
		if (page == null) {
			return null;
		} else {
			return page.getParentId();
		}
	}

	public String getTip() {
		if (page == null) {
			return "";
		} else {
			return page.getTip();
		}
	}

	/**
	 * An explicit setDefault value wins over the page's own isDefault, for example
	 * setDefault(Boolean.FALSE) hides a page that declares itself default.
	 */
	public boolean isDefault() {
		if (defaultPage != null) {
			return defaultPage.booleanValue();
		}
		if (getPage() == null) {
			return false;
		} else {
			return getPage().isDefault();
		}
	}

	protected SettingsPageNode lookupSettingsPageNode(String id) {
		return registry.get(id);
	}

	protected void registerSettingsPageNode(SettingsPageNode node) {
		registry.put(node.getId(), node);
	}

	public SettingsPageNode selectNode(ISettingsPage selectedNode) {
		if (selectedNode == null) {
			return null;
		}
		return selectNode(selectedNode.getId());
	}

	/**
	 * Searches descendants in label order before testing this node, so the deepest match along the
	 * first matching branch is returned.
	 */
	public SettingsPageNode selectNode(String id) {
		if (id == null) {
			return null;
		}
		// first child nodes
		for (SettingsPageNode node : getChildren()) {
			SettingsPageNode result = node.selectNode(id);
			if (result != null) {
				return result;
			}
		}
		if (getPage() != null && getPage().getId().equals(id)) {
			return this;
		}
		return null;
	}

	public void setDefault(Boolean defaultPage) {
		this.defaultPage = defaultPage;
	}

	protected void setPage(ISettingsPage page) {
		this.page = page;
	}

	protected void setParent(SettingsPageNode parent) {
		this.parent = parent;
	}

	public int size() {
		return children.size();
	}

	/**
	 * Unlike getChildren, this reorders the stored list in place.
	 */
	protected void sortChildren() {
		Collections.sort(children, new Comparator<SettingsPageNode>() {
			public int compare(SettingsPageNode o1, SettingsPageNode o2) {
				return o1.getLabel().compareTo(o2.getLabel());
			}
		});
	}
}
