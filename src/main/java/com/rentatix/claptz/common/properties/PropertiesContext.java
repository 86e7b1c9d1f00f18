package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.SettingsContext;
import com.rentatix.claptz.common.settings.SettingsPageNode;

import de.obvara.tools.collection.ListTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;

import java.util.List;

public class PropertiesContext extends SettingsContext {

	final static private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Static, so the last active node id is shared by every PropertiesContext instance.
	 */
	static private String lastActiveNodeId;

	private final Object object;

	private final List<Object> objects;

	public PropertiesContext(Object object, SettingsPageNode node) {
		super(node);
		// A List argument is taken as the selection itself, and its first element becomes the
		// primary object. For example, [a, b] gives object a with isMultiEdit() true.
		if (object instanceof List) {
			objects = (List) object;
			this.object = ListTools.first(objects);
		} else {
			this.object = object;
			// A single value is wrapped with ListTools.with, so getObjects() serves both forms.
			this.objects = ListTools.with(object);
		}
		// copy the label to the context
		if ((getLabel() == null) && (getObject() instanceof IPresentationSupport)) {
			setLabel(((IPresentationSupport) getObject()).getLabel());
		}
	}

	/**
	 * Same as the node constructor, but the page is given by id.
	 */
	public PropertiesContext(Object object, String pageId) {
		super(pageId);
		if (object instanceof List) {
			objects = (List) object;
			this.object = ListTools.first(objects);
		} else {
			this.object = object;
			this.objects = ListTools.with(object);
		}
		// copy the label to the context
		if ((getLabel() == null) && (getObject() instanceof IPresentationSupport)) {
			setLabel(((IPresentationSupport) getObject()).getLabel());
		}
	}

	@Override
	protected SettingsContext createChildContext(SettingsPageNode node) {
		// Children get the whole objects list, not just the first object, so nested pages keep the
		// full selection.
		SettingsContext context = new PropertiesContext(getObjects(), node);
		context.setShowAdvancedSettings(isShowAdvancedSettings());
		return context;
	}

	@Override
	protected String getLastActiveNodeId() {
		return lastActiveNodeId;
	}

	public Object getObject() {
		return object;
	}

	public List<Object> getObjects() {
		return objects;
	}

	/**
	 * Properties are disabled if there is no (first) object.
	 */
	@Override
	public boolean isDisabled() {
		return getObject() == null;
	}

	/**
	 * Return <code>true</code> if the objects list holds more than one object.
	 * 
	 * @return <code>true</code> if the objects list holds more than one object.
	 */
	public boolean isMultiEdit() {
		return ((objects != null) && (objects.size() > 1));
	}

	/**
	 * Return <code>true</code> if nothing is set
	 * 
	 * @return <code>true</code> if nothing is set
	 */
	public boolean isUndefined() {
		return ((object == null) && (objects == null));
	}

	@Override
	protected void setLastActiveNodeId(String lastActiveNodeId) {
		PropertiesContext.lastActiveNodeId = lastActiveNodeId;
	}

}
