/*
 * Serves as the configurable base for objects that create settings pages. It reads its id and
 * parent id from a configuration element and stamps them, together with itself, onto each page it
 * initializes. It also holds an untyped context object supplied through IContextSupport.
 */
package com.rentatix.claptz.common.settings.ui;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;

public abstract class CommonSettingsPageFactory implements
		IElementConfigurable, IContextSupport {
	private IElement element;
	private Object context;
	private String id;
	private String parentId;

	/**
	 * Both attributes fall back to null when absent. Subclasses such as GenericSettingsPageFactory
	 * may then supply an id.
	 */
	public void configure(IElement anElement) throws ConfigurationException {
		this.element = anElement;
		setId(anElement.attributeValue("id", null));
		setParentId(anElement.attributeValue("parent", null));
	}

	public Object getContext() {
		return context;
	}

	public IElement getElement() {
		return element;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * Overwrites the page's default class-name id and its parent id with the factory's values, so
	 * page placement in the tree follows the configuration element.
	 */
	protected void init(CommonSettingsPage page) {
		page.setFactory(this);
		page.setId(getId());
		page.setParentId(getParentId());
	}

	public void setContext(Object context) {
		this.context = context;
	}

	protected void setId(String id) {
		this.id = id;
	}

	protected void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
