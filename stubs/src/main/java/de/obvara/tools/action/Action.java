// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * The base of all actions. It is configured from its "action" element (id, label, tip,
 * description, icon, style "check"), is always enabled and keeps a checked state; subclasses
 * supply {@link #perform(IFunctorCall)} and may compute the enabled and checked state from the
 * call. Widgets showing the action listen for {@link AttributeChangedEvent}s, sent by
 * {@link #touch()} and by every change of the presentation or state.
 * <p>
 * Label, tip and description may be texts or {@link Message}s, resolved when read. Missing
 * values fall back: description to tip, tip to label, label to id.
 */
public class Action implements IAction, IElementConfigurable, INotificationSupport {

	private boolean checked = false;

	private boolean checkStyle = false;

	private Object description;

	private EventDispatcher dispatcher;

	private String iconName;

	private String id;

	private Object label;

	private Object owner;

	private Object tip;

	public Action() {
		super();
	}

	public synchronized void addNotificationListener(EventType type, INotificationListener listener) {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher(this);
		}
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * Reads "id", "label", "tip", "description", "icon" and "style". Attributes that are missing
	 * leave the current values; a style containing "check" makes this a check style action.
	 */
	public void configure(Element element) throws ElementConfigurationException {
		String idValue = element.attributeValue("id"); //$NON-NLS-1$
		if (idValue != null) {
			id = idValue;
		}
		// the data of an attribute may be a Message
		Attribute attribute = element.attribute("label"); //$NON-NLS-1$
		if (attribute != null) {
			label = attribute.getData();
		}
		attribute = element.attribute("tip"); //$NON-NLS-1$
		if (attribute != null) {
			tip = attribute.getData();
		}
		attribute = element.attribute("description"); //$NON-NLS-1$
		if (attribute != null) {
			description = attribute.getData();
		}
		String icon = element.attributeValue("icon"); //$NON-NLS-1$
		if (icon != null) {
			iconName = icon;
		}
		String style = element.attributeValue("style"); //$NON-NLS-1$
		if (style != null && style.indexOf("check") != -1) { //$NON-NLS-1$
			checkStyle = true;
		}
	}

	public String getDescription() {
		String result = text(description);
		return result == null ? getTip() : result;
	}

	public String getIconName() {
		return iconName;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		String result = text(label);
		return result == null ? getId() : result;
	}

	/**
	 * @return The object that declared this action (e.g. the instrument), or <code>null</code>
	 */
	public Object getOwner() {
		return owner;
	}

	public String getTip() {
		String result = text(tip);
		return result == null ? getLabel() : result;
	}

	public boolean isChecked(IFunctorCall call) {
		return checked;
	}

	public boolean isCheckStyle() {
		return checkStyle;
	}

	/**
	 * A plain action may always be performed.
	 */
	public boolean isEnabled(IFunctorCall call) {
		return true;
	}

	/**
	 * A plain action has no work of its own and returns <code>null</code>; subclasses override
	 * this.
	 */
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		return null;
	}

	public synchronized void removeNotificationListener(EventType type, INotificationListener listener) {
		if (dispatcher == null) {
			return;
		}
		dispatcher.removeNotificationListener(type, listener);
	}

	/**
	 * Replace texts that are keys of <code>bundle</code> by the bundle's text; other texts and
	 * messages stay as they are.
	 */
	void resolveTexts(MessageBundle bundle) {
		if (label instanceof String) {
			label = bundle.getString((String) label);
		}
		if (tip instanceof String) {
			tip = bundle.getString((String) tip);
		}
		if (description instanceof String) {
			description = bundle.getString((String) description);
		}
	}

	/**
	 * Set the checked state and notify the widgets showing this action.
	 */
	public void setChecked(boolean checked) {
		boolean oldValue = this.checked;
		this.checked = checked;
		if (oldValue != checked) {
			triggerChange("checked", Boolean.valueOf(oldValue), Boolean.valueOf(checked)); //$NON-NLS-1$
		}
	}

	/**
	 * @param owner
	 *            The object that declared this action
	 */
	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/**
	 * A text, or the text of a message, resolved once; <code>null</code> stays <code>null</code>.
	 */
	private String text(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Message) {
			return ((Message) value).get();
		}
		return String.valueOf(value);
	}

	@Override
	public String toString() {
		return "Action " + getId(); //$NON-NLS-1$
	}

	/**
	 * Tell the widgets showing this action that its state may have changed (e.g. it became enabled
	 * because the subject changed).
	 */
	public void touch() {
		triggerChange(null, null, null);
	}

	protected void triggerChange(Object attribute, Object oldValue, Object newValue) {
		EventDispatcher eventDispatcher;
		synchronized (this) {
			eventDispatcher = dispatcher;
		}
		if (eventDispatcher != null) {
			eventDispatcher.triggerEvent(new AttributeChangedEvent(this, attribute, oldValue, newValue));
		}
	}
}
