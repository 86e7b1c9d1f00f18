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
import de.obvara.tools.presentation.IPresentationSupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * The base of all actions. It is configured from its "action" element (id, label, tip,
 * description, icon, style "check") or by its setters, belongs to an owner (the object that
 * declared it), is always enabled and keeps a checked state; subclasses supply
 * {@link #perform(IFunctorCall)} (or a public <code>perform()</code> without arguments) and may
 * compute the enabled and checked state from the call. Widgets showing the action listen for
 * {@link AttributeChangedEvent}s, sent by {@link #touch()} and by every change of the
 * presentation or state.
 * <p>
 * An action is a push action (a plain command) unless it is declared with style "check" or
 * created as a non-push action: those are switches shown with a check mark.
 * <p>
 * Label, tip and description may be texts or {@link Message}s, resolved when read. Missing
 * values fall back: description to tip, tip to label, label to id.
 */
public class Action implements IAction, IElementConfigurable, INotificationSupport {

	private boolean checked = false;

	private boolean enabled = true;

	private boolean pushStyle = true;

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

	/**
	 * @param owner
	 *            The object that declares the action
	 */
	public Action(Object owner) {
		this(null, owner, true);
	}

	/**
	 * @param owner
	 *            The object that declares the action
	 * @param pushStyle
	 *            <code>false</code> for a switch shown with a check mark
	 */
	public Action(Object owner, boolean pushStyle) {
		this(null, owner, pushStyle);
	}

	/**
	 * @param id
	 *            The id of the action
	 * @param owner
	 *            The object that declares the action
	 */
	public Action(String id, Object owner) {
		this(id, owner, true);
	}

	/**
	 * @param id
	 *            The id of the action
	 * @param owner
	 *            The object that declares the action
	 * @param pushStyle
	 *            <code>false</code> for a switch shown with a check mark
	 */
	public Action(String id, Object owner, boolean pushStyle) {
		super();
		this.id = id;
		this.owner = owner;
		this.pushStyle = pushStyle;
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
			pushStyle = false;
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

	/**
	 * A switch is every action that is not a push action.
	 */
	public boolean isCheckStyle() {
		return !isPushStyle();
	}

	/**
	 * A plain action may be performed unless it was disabled with {@link #setEnabled(boolean)}.
	 */
	public boolean isEnabled(IFunctorCall call) {
		return enabled;
	}

	/**
	 * @return <code>true</code> for a plain command, <code>false</code> for a switch
	 */
	public boolean isPushStyle() {
		return pushStyle;
	}

	/**
	 * Performs the public method <code>perform()</code> without arguments where a subclass has
	 * one, and returns its result; a plain action has no work of its own and returns
	 * <code>null</code>. Subclasses usually override this.
	 */
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		Method method;
		try {
			method = getClass().getMethod("perform"); //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			return null;
		}
		try {
			method.setAccessible(true);
			return method.invoke(this);
		} catch (InvocationTargetException e) {
			throw new FunctorInvocationException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new FunctorInvocationException(e);
		}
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
	 * Set the enabled state and notify the widgets showing this action.
	 */
	public void setEnabled(boolean enabled) {
		boolean oldValue = this.enabled;
		this.enabled = enabled;
		if (oldValue != enabled) {
			triggerChange("enabled", Boolean.valueOf(oldValue), Boolean.valueOf(enabled)); //$NON-NLS-1$
		}
	}

	/**
	 * Set the name of the icon and notify the widgets showing this action.
	 */
	public void setIconName(String iconName) {
		String oldValue = this.iconName;
		this.iconName = iconName;
		triggerChange(IPresentationSupport.ATTR_ICON, oldValue, iconName);
	}

	/**
	 * @param id
	 *            The id the action is registered under
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Set the label to a message, read each time the label is shown, and notify the widgets
	 * showing this action.
	 */
	public void setLabel(Message label) {
		basicSetLabel(label);
	}

	/**
	 * Set the label and notify the widgets showing this action.
	 */
	public void setLabel(String label) {
		basicSetLabel(label);
	}

	private void basicSetLabel(Object value) {
		Object oldValue = this.label;
		this.label = value;
		triggerChange(IPresentationSupport.ATTR_LABEL, text(oldValue), text(value));
	}

	/**
	 * @param owner
	 *            The object that declared this action
	 */
	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/**
	 * Set the tip to a message, read each time the tip is shown, and notify the widgets showing
	 * this action.
	 */
	public void setTip(Message tip) {
		basicSetTip(tip);
	}

	/**
	 * Set the tip and notify the widgets showing this action.
	 */
	public void setTip(String tip) {
		basicSetTip(tip);
	}

	private void basicSetTip(Object value) {
		Object oldValue = this.tip;
		this.tip = value;
		triggerChange(IPresentationSupport.ATTR_TIP, text(oldValue), text(value));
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

	/**
	 * Notify the widgets showing this action that the attribute changed.
	 */
	protected void triggerChange(Object attribute) {
		triggerChange(attribute, null, null);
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
