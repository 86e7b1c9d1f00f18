/*
 * Holds one node of a tree of widget items, each tied to a widget definition, and relays changes
 * and calls between that definition and the factory that built it. Constructing an item links it
 * into its parent's child array and registers a listener on the definition's notifying callbacks
 * and properties, so their attribute changes come back as change events that triggerEvent hands to
 * the factory. Lookups walk slash-separated paths through child ids, and items with a register
 * name are also added to the root so the root can find them by that name. A redraw counter, raised
 * and lowered across the subtree, and the updateNotify flag suppress change events while updates
 * are disabled or one is already being sent.
 */
package com.rentatix.claptz.common.widget;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.functor.IFunctorCallFactory;
import de.obvara.tools.reflect.FieldAccessException;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IFieldHandler;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.IMethodHandlerAccessibility;
import de.obvara.tools.reflect.InvokeAccept;
import de.obvara.tools.reflect.InvokeIntercept;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reflect.ObjectCreationException;

public class WidgetItem implements IWidgetItem, IFunctorCallFactory {
	/**
	 * Shared zero-length result of getWidgetItems when there are no children, so that method never
	 * returns null.
	 */
	private static final IWidgetItem[] EMPTY = {};

	/**
	 * Created on the first setAttribute; until then getAttribute and removeAttribute return null.
	 */
	private AttributeMap attributes;

	/**
	 * Created lazily by the first addNotificationListener; while it is null, invoke fires no
	 * intercept or accept events.
	 */
	private EventDispatcher dispatcher;

	// numbers of children the widgetItem has
	private int childrenIndex = 0;

	// children of the widgetItem
	private IWidgetItem[] children;

	/**
	 * Set only at the end of dispose, after which further dispose calls return at once.
	 */
	private boolean disposed = false;

	// factory supporting the creation of the widgetItem
	private final CommonWidgetItemFactory factory;

	// redraw flag
	private int redraw = 0;

	/**
	 * Re-entry guard, true while setValue runs or while a change event is being passed to the
	 * factory; during that time nested sets return null and new change events are dropped.
	 */
	private boolean updateNotify = false;

	// associated definition containing the widget specification
	private final IWidgetDefinition definition;

	// if set to true, the widget will be shown, false will not show the widget
	private boolean visible = true;

	// when a model attribute changes, listen for listener
	private final INotificationListener listenChange = new INotificationListener() {
		// Registered by arm on the definition's notifying callbacks and properties; only the
		// changed attribute is forwarded, with old and new values left null.
		public void handleEvent(Event event) {
			// pass attribute changes send as "properties" to the callbacks
			// to the view by triggering a widget item change.
			Object attribute = ((AttributeChangedEvent) event).getAttribute();
			triggerChange(attribute, null, null);
		}
	};

	// the widgetItem.s parent
	private final IWidgetItem parent;

	// class of construsted widget
	private Object impl;

	public WidgetItem(CommonWidgetItemFactory factory, IWidgetDefinition definition, IWidgetItem parent) {
		this(factory, definition, parent, null);
	}

	/**
	 * The item joins its parent's children before arm installs its listener, so it is already
	 * reachable from the tree when change events can start arriving.
	 */
	public WidgetItem(CommonWidgetItemFactory factory, IWidgetDefinition definition, IWidgetItem parent, Object impl) {
		this.factory = factory;
		this.parent = parent;
		this.definition = definition;
		this.impl = impl;

		if (parent != null) {
			parent.addWidgetItem(this);
		}
		arm();
	}

	/**
	 * Synchronized so that concurrent first registrations create a single dispatcher.
	 */
	public synchronized void addNotificationListener(EventType eventType, INotificationListener listener) {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher(this);
		}
		dispatcher.addNotificationListener(eventType, listener);
	}

	/**
	 * Appends to an array that grows by five: the first child allocates 5 slots and the sixth
	 * child copies them into 10. When the child's definition has a register name and this item is
	 * not the root, the child is also appended to the root's children, where
	 * basicRootGetWidgetItem can find it; at the root the recursive call stops at the root == this
	 * check.
	 */
	public void addWidgetItem(IWidgetItem item) {
		if (children == null) {
			children = new IWidgetItem[5];
		}
		else if (childrenIndex >= children.length) {
			IWidgetItem[] newDesc = new IWidgetItem[children.length + 5];
			System.arraycopy(children, 0, newDesc, 0, children.length);
			children = newDesc;
		}
		children[childrenIndex++] = item;

		IWidgetDefinition childDefinition = item.getWidgetDefinition();
		if (childDefinition == null) {
			return;
		}
		if (childDefinition.getRegisterName() == null) {
			return;
		}
		IWidgetItem root = getRoot();
		if (root == this) {
			return;
		}
		root.addWidgetItem(item);
	}

	/**
	 * Subscribes listenChange to AttributeChangedEvent on each callback and property that supports
	 * notifications; disarm mirrors this loop and removes the same listener object.
	 */
	protected void arm() {
		if (getWidgetDefinition() == null) {
			return;
		}

		IMethodHandler[] callbacks = getWidgetDefinition().getCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				IMethodHandler callback = callbacks[i];
				if (callback instanceof INotificationSupport) {
					((INotificationSupport) callback).addNotificationListener(
							AttributeChangedEvent.ID, listenChange);
				}
			}
		}
		Object[] properties = getWidgetDefinition().getProperties();
		if (properties != null) {
			for (int i = 0; i < properties.length; i++) {
				Object property = properties[i];
				if (property instanceof INotificationSupport) {
					((INotificationSupport) property).addNotificationListener(
							AttributeChangedEvent.ID, listenChange);
				}
			}
		}
	}

	// serach in current list of widgetItem children if a widget with given id exists

	protected synchronized IWidgetItem basicGetWidgetItem(String id) {
		// Only the first childrenIndex slots are filled; later slots may hold null.
		for (int i = 0; i < childrenIndex; i++) {
			IWidgetItem desc = children[i];
			if (id.equals(desc.getWidgetDefinition().getId())) {
				return desc;
			}
		}
		// Only the root falls back to register names, which covers items hoisted to it by
		// addWidgetItem.
		if (getParent() == null) {
			return basicRootGetWidgetItem(id);
		}
		return null;
	}

	protected synchronized IWidgetItem basicRootGetWidgetItem(String registerName) {
		for (int i = 0; i < childrenIndex; i++) {
			IWidgetItem desc = children[i];
			if (registerName.equals(desc.getWidgetDefinition().getRegisterName())) {
				return desc;
			}
		}
		return null;
	}

	public IFunctorCall createFunctorCall(IFunctor functor, Object for_, IArgs args)
			throws ObjectCreationException {
		// Delegates to the definition, which must implement IFunctorCallFactory or the cast throws
		// ClassCastException.
		return ((IFunctorCallFactory) definition).createFunctorCall(functor, for_, args);
	}

	/**
	 * Raises this item's counter and every descendant's, so the whole subtree stops sending change
	 * events until a matching enableUpdatePropagation; calls stack, so two disables need two
	 * enables.
	 */
	public void disableUpdatePropagation() {
		redraw++;
		if (children == null) {
			return;
		}
		for (int i = 0; i < childrenIndex; i++) {
			IWidgetItem desc = children[i];
			desc.disableUpdatePropagation();
		}
	}

	protected void disarm() {
		if (getWidgetDefinition() == null) {
			return;
		}

		IMethodHandler[] callbacks = getWidgetDefinition().getCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				IMethodHandler callback = callbacks[i];
				if (callback instanceof INotificationSupport) {
					((INotificationSupport) callback).removeNotificationListener(
							AttributeChangedEvent.ID, listenChange);
				}
			}
		}
		Object[] properties = getWidgetDefinition().getProperties();
		if (properties != null) {
			for (int i = 0; i < properties.length; i++) {
				Object property = properties[i];
				if (property instanceof INotificationSupport) {
					((INotificationSupport) property).removeNotificationListener(
							AttributeChangedEvent.ID, listenChange);
				}
			}
		}
	}

	public void dispose() {
		if (disposed) {
			return;
		}
		// Listeners are detached first, then the factory is told, then the item is unlinked from
		// its parent and root, and finally its children are disposed.
		disarm();

		factory.fromWidgetItemDispose(this);

		if (getParent() != null) {
			getParent().removeWidgetItem(this);
			// Also removes the item from the root's children, where addWidgetItem may have placed
			// it for its register name; removing an item that is not listed changes nothing.
			getRoot().removeWidgetItem(this);
		}
		IWidgetItem[] children = getWidgetItems();
		if (children != null) {
			// iterate the copy; disposing a child removes it from this item
			for (int i = 0; i < children.length; i++) {
				IWidgetItem desc = children[i];
				desc.dispose();
			}
		}
		disposed = true;
	}

	/**
	 * Children are re-enabled before this item, and the counter is clamped at zero: if extra
	 * enables left it at -1, a later single disable would only reach 0 and propagation would stay
	 * enabled.
	 */
	public void enableUpdatePropagation() {
		if (children != null) {
			for (int i = 0; i < childrenIndex; i++) {
				IWidgetItem desc = children[i];
				desc.enableUpdatePropagation();
			}
		}
		redraw--;
		if (redraw < 0) {
			redraw = 0;
		}
	}

	public final synchronized Object getAttribute(Object key) {
		if (attributes == null) {
			return null;
		}
		return attributes.getAttribute(key);
	}

	public IWidgetItemFactory getFactory() {
		return factory;
	}

	public Object getImpl() {
		return impl;
	}

	public IWidgetItem getParent() {
		return parent;
	}

	protected IWidgetItem getRoot() {
		IWidgetItem desc = this;
		while (desc.getParent() != null) {
			desc = desc.getParent();
		}
		return desc;
	}

	/**
	 * The definition may return a plain value, a field handler read against this item, or a method
	 * handler invoked with no arguments; a failed invocation is rethrown as FieldAccessException
	 * carrying the path.
	 */
	public Object getValue(String path) throws FieldException {
		Object value = getWidgetDefinition().getValue(path);
		if (value instanceof IFieldHandler) {
			return ((IFieldHandler) value).getValue(this);
		}
		else if (value instanceof IMethodHandler) {
			try {
				return ((IMethodHandler) value).invoke(this, Args.create());
			}
			catch (MethodInvocationException e) {
				throw new FieldAccessException(path, e);
			}
		}
		return value;
	}

	public final IWidgetDefinition getWidgetDefinition() {
		return definition;
	}

	/**
	 * Resolves one segment at a time: "a/b" finds child a and asks it for "b", "/a" restarts at
	 * the root with "a", and "a" is a direct lookup among the children; a missing segment yields
	 * null.
	 */
	public IWidgetItem getWidgetItem(String path) {
		int pos = path.indexOf('/');
		if (pos > 0) {
			IWidgetItem desc = basicGetWidgetItem(path.substring(0, pos));
			if (desc != null) {
				return desc.getWidgetItem(path.substring(pos + 1));
			}
			return null;
		}
		if (pos == 0) {
			return getRoot().getWidgetItem(path.substring(1));
		}
		return basicGetWidgetItem(path);
	}

	public IWidgetItem[] getWidgetItems() {
		if (childrenIndex == 0)
			return EMPTY;
		// Returns a copy, so callers may iterate it while children are added or removed.
		IWidgetItem[] result = new IWidgetItem[childrenIndex];
		System.arraycopy(children, 0, result, 0, childrenIndex);
		return result;
	}

	/**
	 * Listeners first receive an InvokeIntercept and may veto it, in which case its result is
	 * returned and the callback is skipped; otherwise the definition's callback runs if present
	 * (null result if absent) and an InvokeAccept carrying the result is fired.
	 */
	public Object invoke(String name, IArgs args) throws MethodException {
		EventDispatcher eventDispatcher;
		// The dispatcher reference is read under the lock, but events are fired outside it.
		synchronized (this) {
			eventDispatcher = this.dispatcher;
		}
		// only trigger this if at least one notification handler is installed
		if (eventDispatcher != null) {
			InvokeIntercept intercept = new InvokeIntercept(this, name, args);
			eventDispatcher.triggerEvent(intercept);
			if (intercept.isVetoed()) {
				return intercept.getResult();
			}
		}
		Object result = null;
		IMethodHandler handler = getWidgetDefinition().getCallback(name);
		if (handler != null) {
			result = handler.invoke(this, args);
		}
		// only trigger this if at least one notification handler is installed
		if (eventDispatcher != null) {
			eventDispatcher.triggerEvent(new InvokeAccept(this, name, args, result, null));
		}
		return result;
	}

	public boolean isEnabledUpdatePropagation() {
		return redraw <= 0;
	}

	/**
	 * A missing handler, or one without IMethodHandlerAccessibility, counts as enabled.
	 */
	public boolean isInvokeEnabled(String name, IArgs args) throws MethodInvocationException {
		IMethodHandler handler = getWidgetDefinition().getCallback(name);
		if (handler instanceof IMethodHandlerAccessibility) {
			return ((IMethodHandlerAccessibility) handler).isInvokeEnabled(this, args);
		}
		return true;
	}

	public boolean isVisible() {
		return visible;
	}

	public final synchronized Object removeAttribute(Object key) {
		if (attributes == null)
			return null;

		return attributes.removeAttribute(key);
	}

	public synchronized void removeNotificationListener(EventType event, INotificationListener listener) {
		if (dispatcher == null) {
			return;
		}
		dispatcher.removeNotificationListener(event, listener);
	}

	/**
	 * Matches by identity and removes only the first match by shifting later entries left and
	 * clearing the freed slot; for example, removing index 1 of 4 copies slots 2 and 3 into 1 and
	 * 2 and nulls slot 3.
	 */
	public void removeWidgetItem(IWidgetItem desc) {
		if (children == null) {
			return;
		}
		for (int i = 0; i < childrenIndex; i++) {
			if (children[i] != desc) {
				continue;
			}
			if ((i + 1) < childrenIndex) {
				System.arraycopy(children, i + 1, children, i, childrenIndex - i - 1);
			}
			children[--childrenIndex] = null;
			return;
		}
	}

	public final synchronized Object setAttribute(Object key, Object value) {
		if (attributes == null) {
			attributes = new AttributeMap();
		}
		return attributes.setAttribute(key, value);
	}

	public void setImpl(Object impl) {
		this.impl = impl;
	}

	/**
	 * Field handlers write into this item; any other value is stored by the definition under the
	 * path. A nested call during a set or a change notification returns null and writes nothing,
	 * so a listener reacting to a change cannot write back in a loop.
	 */
	public Object setValue(String path, Object value) throws FieldException {
		if (updateNotify) {
			return null;
		}
		try {
			updateNotify = true;
			Object currentValue = getWidgetDefinition().getValue(path);
			if (currentValue instanceof IFieldHandler) {
				return ((IFieldHandler) currentValue).setValue(this, value);
			}
			return getWidgetDefinition().setValue(path, value);
		}
		finally {
			// Cleared in finally so that an exception from the write does not leave all later sets
			// and change events blocked.
			updateNotify = false;
		}
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			// Fires only on an actual change and passes the previous and new values.
			triggerChange("visible", !visible, visible);
		}
	}

	@Override
	public String toString() {
		// Requires the definition to be a WidgetDefinition; any other implementation makes this
		// cast fail.
		return getWidgetDefinition() == null ? "undefined widget"
				: ((WidgetDefinition) getWidgetDefinition()).getParentPath();
	}

	public void touch() {
		// Sends a change event that names no attribute and carries no values.
		triggerChange(null, null, null);
	}

	public void touchAll() {
		// An item whose definition isItem sends its own change; any other item passes the call
		// down to every child.
		if (getWidgetDefinition() != null && getWidgetDefinition().isItem()) {
			touch();
		}
		else {
			IWidgetItem[] children = getWidgetItems();
			if (children != null) {
				for (int i = 0; i < childrenIndex; i++) {
					IWidgetItem desc = children[i];
					desc.touchAll();
				}
			}
		}
	}

	protected void triggerChange(Object attribute, Object oldValue, Object newValue) {
		triggerEvent(new AttributeChangedEvent(this, attribute, oldValue, newValue));
	}

	/**
	 * Drops the event when there is no factory, while updateNotify is set, or while propagation is
	 * disabled.
	 */
	protected void triggerEvent(AttributeChangedEvent event) {
		if (getFactory() == null) {
			return;
		}
		if (updateNotify) {
			return;
		}
		if (!isEnabledUpdatePropagation()) {
			return;
		}
		// updateNotify stays set across the factory call, so changes raised from inside it are
		// dropped instead of recursing.
		try {
			updateNotify = true;
			factory.fromWidgetItemTriggerChange(this, event);
		}
		catch (RuntimeException e) {
		}
		finally {
			updateNotify = false;
		}
	}
}
