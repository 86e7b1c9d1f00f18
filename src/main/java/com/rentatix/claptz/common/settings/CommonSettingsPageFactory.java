/*
 * Keeps the extension and XML element a page factory was configured from, along with the page id
 * and parent id read from that element, and stamps these onto each page passed to init. configure
 * must run before init, or the pages get null ids.
 */
package com.rentatix.claptz.common.settings;

import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import org.dom4j.Element;

public abstract class CommonSettingsPageFactory implements IExtensionConfigurable {

	private IExtension extension;

	private Element element;

	private String id;

	private String parentId;

	public CommonSettingsPageFactory() {
		super();
	}

	@Override
	public void configure(IExtension extension, Element element)
			throws ExtensionConfigurationException {
		this.extension = extension;
		this.element = element;
		
		// dom4j returns null for a missing attribute, so the id or parent id then stays null.
		setId(this.element.attributeValue("id"));
		setParentId(this.element.attributeValue("parent"));
	}

	/**
	 * @return Returns the element.
	 */
	public Element getElement() {
		return this.element;
	}

	/**
	 * @return Returns the extension.
	 */
	public IExtension getExtension() {
		return this.extension;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	protected void init(ICommonSettingsPage page) {
		page.setFactory(this);
		page.setId(getId());
		page.setParentId(getParentId());
	}

	protected void setId(String id) {
		this.id = id;
	}

	protected void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
