package com.rentatix.claptz.common.widget;

import de.obvara.tools.action.ActionCheckedFieldHandler;
import de.obvara.tools.action.ActionMethodHandler;
import de.obvara.tools.action.ActionProxy;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IAction;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.functor.FunctorMethodHandler;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.functor.IFunctorCallFactory;
import de.obvara.tools.functor.SimpleFunctorCallFactory;
import de.obvara.tools.message.Message;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IBasicAccessSupport;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.serialize.xml.XMLSerializationContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Widget definitions capture the static aspects of an "abstract" widget. These
 * definitions do not depend on platform or framework aspects.
 * 
 */
public class WidgetDefinition implements IWidgetDefinition, IClassLoaderSupport,
		IBasicAccessSupport, IFunctorCallFactory, IElementConfigurable {

	/**
	 * Shared by all definitions that have no functor call factory of their own or from an
	 * ancestor; replacing it affects all of them.
	 */
	private static IFunctorCallFactory defaultFunctorCallFactory = new SimpleFunctorCallFactory();
	private static final Object[] EMPTY_OBJECTS = new Object[0];
	private static final IWidgetDefinition[] EMPTY_WIDGETDEFINITIONS = new IWidgetDefinition[0];
	private static Logger Log = PACKAGE.Log;

	/**
	 * Create a WidgetDefinition for the given <code>action</code>, selecting
	 * it on the "select" event.
	 * 
	 * @param parent
	 *            The parent container
	 * @param action
	 *            The action to be triggered
	 * @return A newly created {@link WidgetDefinition}
	 */
	static public WidgetDefinition create(IWidgetDefinitionContainer parent,
			IAction action) {
		WidgetDefinition widget = new WidgetDefinition(parent, action.getId());
		setSelectCallbackAction(widget, action);
		return widget;
	}

	public static IFunctorCallFactory getDefaultFunctorCallFactory() {
		return defaultFunctorCallFactory;
	}

	public static void setDefaultFunctorCallFactory(IFunctorCallFactory factory) {
		WidgetDefinition.defaultFunctorCallFactory = factory;
	}

	/**
	 * Check-style actions also get the "check" style and a "checked" value backed by the action.
	 */
	public static void setSelectCallbackAction(WidgetDefinition widget,
			IAction action) {
		widget.setCallback("select", ActionMethodHandler //$NON-NLS-1$
				.create(action));
		if (action.isCheckStyle()) {
			widget.addStyle("check"); //$NON-NLS-1$
			widget.setValue("checked", new ActionCheckedFieldHandler(action)); //$NON-NLS-1$
		}
	}

	/**
	 * A reference to a unique identifier for this widget
	 */
	private final String id;

	/**
	 * A reference to a string representing the type of the widget
	 * 
	 */
	private String type;

	private String style;

	private String registerName;

	private List<IWidgetDefinition> children;

	/**
	 * Holds null, a single IMethodHandler that is only ever the "select" callback, or a Map from
	 * event name to handler.
	 */
	private Object callbacks;

	private Map<String, Object> properties;

	/**
	 * Label to be associated with the widget
	 */
	private Object label;

	/**
	 * Tip to be associated with the widget
	 */
	private Object tip;

	/**
	 * A reference to some descriptional information for the widget
	 */
	private Object description;

	/**
	 * The symbolic name of a icon for the widget
	 */
	private String iconName;

	/**
	 * The container this widget is defined in.
	 */
	private final IWidgetDefinitionContainer parent;

	/**
	 * The factory that created this widget. Used for callbacks to create
	 * additional widgets.
	 */
	private IWidgetDefinitionFactory factory;

	private IFunctorCallFactory functorCallFactory;

	/**
	 * Create a widget definition with the given container as parent.
	 * 
	 * @param parent
	 *            The parent container
	 */
	public WidgetDefinition(IWidgetDefinitionContainer parent) {
		this(parent, null, null);
	}

	/**
	 * Create a widget definition with the given id and container as parent.
	 * 
	 * @param parent
	 *            The parent container
	 * @param id
	 *            The <code>id</code>
	 */
	public WidgetDefinition(IWidgetDefinitionContainer parent, String id) {
		this(parent, id, null);
	}

	/**
	 * Create a widget definition with the given id and container as parent.
	 * 
	 * @param parent
	 *            The parent container
	 * @param id
	 *            The <code>id</code>
	 * @param type
	 *            The <code>type</code> of the widget
	 */
	public WidgetDefinition(IWidgetDefinitionContainer parent, String id,
			String type) {
		// The definition adds itself to parent before the constructor returns, with id and type
		// already set.
		super();
		this.id = id;
		this.parent = parent;
		setType(type);
		if (parent != null) {
			parent.addWidgetDefinition(this);
		}
	}

	/**
	 * Add to the widgets style specification.
	 * 
	 * @param style
	 */
	public void addStyle(String style) {
		// Styles accumulate as a "; "-separated string: "a" then "b" gives "a; b".
		if (this.style == null) {
			this.style = style;
		} else {
			this.style = this.style + "; " + style; //$NON-NLS-1$
		}
	}

	public void addWidgetDefinition(IWidgetDefinition definition) {
		synchronized (this) {
			if (children == null) {
				children = new ArrayList<IWidgetDefinition>();
			}
			children.add(definition);
		}
	}

	public Object basicGetValue(String attributeName) throws FieldException {
		if (properties == null) {
			return null;
		} else {
			return properties.get(attributeName);
		}
	}

	/**
	 * The implementation of getting a child widget definition identified by
	 * its id. At the root, registered names are looked up as well.
	 * 
	 * 
	 * @param registername
	 * @return The matching {@link WidgetDefinition}
	 */
	protected synchronized WidgetDefinition basicGetWidgetDefinition(
			String registername) {
		// Children are matched by id. Only at the root, which has no parent, does the lookup fall
		// back to register names.
		if (children == null) {
			return null;
		}
		WidgetDefinition definition;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			definition = (WidgetDefinition) iter.next();
			if (registername.equals(definition.getId())) {
				return definition;
			}
		}
		if (getParent() == null) {
			return basicRootGetWidgetDefinition(registername);
		}
		return null;
	}

	/**
	 * The implementation of getting an already registered widget definition at
	 * the root of this definition.
	 * 
	 * 
	 * @param registername
	 * @return The registered {@link WidgetDefinition}
	 */
	protected synchronized WidgetDefinition basicRootGetWidgetDefinition(
			String registername) {
		WidgetDefinition definition;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			definition = (WidgetDefinition) iter.next();
			if (registername.equals(definition.getRegisterName())) {
				return definition;
			}
		}
		return null;
	}

	public Object basicSetValue(String attributeName, Object value)
			throws FieldException {
		if (properties == null) {
			properties = new HashMap<String, Object>();
		}
		return properties.put(attributeName, value);
	}

	/**
	 * Mirrors the factory's element parsing but resolves actions through the global
	 * ActionRegistry. Child "widget" elements need a factory or configuration fails. They are
	 * created through factory.createWidgetDefinition, so their parent comes from their own
	 * "parent" attribute or the registry, not from this definition.
	 */
	public void configure(Element configuration) throws ElementConfigurationException {
		setRegisterName(configuration.attributeValue("register")); //$NON-NLS-1$
		setType(configuration.attributeValue("type")); //$NON-NLS-1$
		addStyle(configuration.attributeValue("style")); //$NON-NLS-1$
		setComposite(Boolean.valueOf(configuration.attributeValue("composite"))); //$NON-NLS-1$
		// the data of an element can be any item at all
		Attribute label = configuration.attribute("label"); //$NON-NLS-1$
		if (label != null) {
			setLabel(label.getData());
		}
		Attribute tip = configuration.attribute("tip"); //$NON-NLS-1$
		if (tip != null) {
			setTip(tip.getData());
		}
		Attribute description = configuration.attribute("description"); //$NON-NLS-1$
		if (description != null) {
			setDescription(description.getData());
		}

		setIconName(configuration.attributeValue("icon")); //$NON-NLS-1$

		// set the event callbacks
		for (Iterator iter = configuration.elementIterator("on"); iter.hasNext();) { //$NON-NLS-1$
			createEventHandler(this, (Element) iter.next());
		}

		try {
			ElementTools.setProperties(this, configuration, getClassLoader());
		} catch (Exception e) {
			throw new ElementConfigurationException(e);
		}

		// recursively create child widget definitions
		for (Iterator iter = configuration.elementIterator("widget"); iter.hasNext();) { //$NON-NLS-1$
			Element widgetElement = (Element) iter.next();
			if (getFactory() == null) {
				throw new ElementConfigurationException();
			} else {
				try {
					getFactory().createWidgetDefinition(widgetElement);
				} catch (ObjectCreationException e) {
					throw new ElementConfigurationException(e);
				}
			}
		}
		if (getRegisterName() != null) {
			IWidgetDefinitionContainer root = getRoot();
			// A direct child of the root was already added by the constructor, and the root must
			// not contain itself.
			if (this != root && getParent() != root) {
				root.addWidgetDefinition(this);
			}
		}
	}

	protected void createEventHandler(WidgetDefinition widgetDefinition,
			Element eventElement) {
		try {
			String event = eventElement.attributeValue("event"); //$NON-NLS-1$
			if (event == null)
				return;
			String action = eventElement.attributeValue("action"); //$NON-NLS-1$
			if (action != null) {
				Object actionObject = ActionRegistry.get().lookupAction(action);
				if (actionObject == null) {
					Log.log(Level.WARNING, "widget '" + widgetDefinition.getId() //$NON-NLS-1$
							+ "' action '" + action + "' is proxy"); //$NON-NLS-1$ //$NON-NLS-2$
					actionObject = new ActionProxy(action,
							ActionRegistry.get());
				}
				if ("select".equals(event)) { //$NON-NLS-1$
					WidgetDefinition.setSelectCallbackAction(widgetDefinition,
							(IAction) actionObject);
				} else {
					widgetDefinition.setCallback(event, ActionMethodHandler
							.create((IAction) actionObject));
				}
			} else {
				widgetDefinition
						.setCallback(
								event,
								FunctorMethodHandler.create(ElementTools
										.createFunctor(eventElement,
												widgetDefinition,
												getClassLoader())));
			}
		} catch (ObjectCreationException e) {
			Log.log(Level.WARNING, "widget '" + widgetDefinition.getId() //$NON-NLS-1$
					+ "' error creating functor ", e); //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.functor.IFunctorCallFactory#createFunctorCall(de
	 * .obvara.tools.functor.IFunctor, java.lang.Object,
	 * de.obvara.tools.functor.IArgs)
	 */
	public IFunctorCall createFunctorCall(IFunctor functor, Object target,
			IArgs args) throws ObjectCreationException {
		return getFunctorCallFactory().createFunctorCall(functor, target, args);
	}

	public void dispose() {
		if (getParent() != null) {
			getParent().removeWidgetDefinition(this);
		}
	}

	/**
	 * While only a single handler is stored, it is returned for any name, not just "select".
	 */
	public IMethodHandler getCallback(String name) {
		if (callbacks == null) {
			return null;
		}
		if (callbacks instanceof IMethodHandler) {
			return (IMethodHandler) callbacks;
		} else {
			return (IMethodHandler) ((Map) callbacks).get(name);
		}
	}

	public IMethodHandler[] getCallbacks() {
		if (callbacks == null) {
			return null;
		}
		if (callbacks instanceof IMethodHandler) {
			return new IMethodHandler[] { (IMethodHandler) callbacks };
		} else {
			return (IMethodHandler[]) ((Map) callbacks).values().toArray(
					new IMethodHandler[((Map) callbacks).size()]);
		}
	}

	/**
	 * Prefers the factory's class loader and falls back to the loader of this class.
	 */
	public ClassLoader getClassLoader() {
		ClassLoader result = null;
		if (getFactory() instanceof IClassLoaderSupport) {
			result = ((IClassLoaderSupport) getFactory()).getClassLoader();
		}
		if (result == null) {
			result = getClass().getClassLoader();
		}
		return result;
	}

	/**
	 * The "select" callback supplies the default label, tip, description and icon.
	 */
	protected IMethodHandler getDefaultCallback() {
		if (callbacks == null) {
			return null;
		}
		if (callbacks instanceof IMethodHandler) {
			return (IMethodHandler) callbacks;
		} else {
			return (IMethodHandler) ((Map) callbacks).get("select"); //$NON-NLS-1$
		}
	}

	/**
	 * Return the default description of this definition.
	 * 
	 * The default implementation delegates to a default callback (the
	 * select-callback) if it implements {@link IPresentationSupport}.
	 * 
	 * @return The default description.
	 */
	protected String getDefaultDescription() {
		IMethodHandler callback = getDefaultCallback();
		if (callback instanceof IPresentationSupport) {
			return ((IPresentationSupport) callback).getDescription();
		} else {
			return getTip();
		}
	}

	/**
	 * Return the default icon name of this definition.
	 * 
	 * The default implementation delegates to a default callback (the
	 * select-callback) if it implements {@link IPresentationSupport}.
	 * 
	 * @return The default icon name.
	 */
	protected String getDefaultIconName() {
		IMethodHandler callback = getDefaultCallback();
		if (callback instanceof IPresentationSupport) {
			return ((IPresentationSupport) callback).getIconName();
		} else {
			return null;
		}
	}

	/**
	 * Return the default label of this definition.
	 * 
	 * The default implementation delegates to a default callback (the
	 * select-callback) if it implements {@link IPresentationSupport}.
	 * 
	 * @return The default label.
	 */
	protected String getDefaultLabel() {
		// The defaults fall back along a chain: description to tip, tip to label, label to id,
		// whenever the select callback gives no presentation.
		IMethodHandler callback = getDefaultCallback();
		if (callback instanceof IPresentationSupport) {
			return ((IPresentationSupport) callback).getLabel();
		} else {
			return getId();
		}
	}

	/**
	 * Return the default tip of this definition.
	 * 
	 * The default implementation delegates to a default callback (the
	 * select-callback) if it implements {@link IPresentationSupport}.
	 * 
	 * @return The default tip.
	 */
	protected String getDefaultTip() {
		IMethodHandler callback = getDefaultCallback();
		if (callback instanceof IPresentationSupport) {
			return ((IPresentationSupport) callback).getTip();
		} else {
			return getLabel();
		}
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		// A Message is resolved once and the resulting String replaces the field. Any other
		// non-null value must be a String or the cast fails.
		if (description == null) {
			return getDefaultDescription();
		} else if (description instanceof Message) {
			description = ((Message) description).get();
		}
		return (String) description;
	}

	public IWidgetDefinitionFactory getFactory() {
		return factory;
	}

	/**
	 * Without its own factory a definition inherits its parent's, and the root uses the shared
	 * static default.
	 */
	public IFunctorCallFactory getFunctorCallFactory() {
		if (functorCallFactory == null) {
			if (getParent() instanceof WidgetDefinition) {
				return ((WidgetDefinition) getParent()).getFunctorCallFactory();
			} else {
				return getDefaultFunctorCallFactory();
			}
		} else {
			return functorCallFactory;
		}
	}

	/**
	 * Return the current icon name for this definition.
	 * 
	 * @return The current icon name for this definition.
	 * 
	 */
	public String getIconName() {
		if (iconName == null) {
			return getDefaultIconName();
		}
		return iconName;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		if (label == null) {
			return getDefaultLabel();
		} else if (label instanceof Message) {
			label = ((Message) label).get();
		}
		return (String) label;
	}

	public IWidgetDefinitionContainer getParent() {
		return parent;
	}

	/**
	 * Get the path to the current widget definition in form of an identifier
	 * or regular widget path.
	 * 
	 * @return The path string.
	 */
	public String getParentPath() {
		// Walks up until the first definition with a register name or a non-definition parent.
		// Example: "b" under "a" under a definition registered as "menu" gives "menu/a/b".
		String result = null;
		IWidgetDefinition current = this;
		while (current != null) {
			if (current.getRegisterName() != null) {
				if (result == null) {
					result = current.getRegisterName();
				} else {
					result = current.getRegisterName() + "/" + result; //$NON-NLS-1$
				}
				break;
			}
			if (result == null) {
				result = current.getId();
			} else {
				result = current.getId() + "/" + result; //$NON-NLS-1$
			}
			if (current.getParent() instanceof IWidgetDefinition) {
				current = (IWidgetDefinition) current.getParent();
			} else {
				break;
			}
		}
		return result;
	}

	public Object[] getProperties() {
		if (properties == null) {
			return EMPTY_OBJECTS;
		}
		return properties.values().toArray(new Object[properties.size()]);
	}

	public String getRegisterName() {
		return registerName;
	}

	/**
	 * @return The effective root of this widget definition.
	 */
	protected IWidgetDefinitionContainer getRoot() {
		IWidgetDefinitionContainer root = this;
		for (; root.getParent() != null; root = root.getParent()) {
		}
		return root;
	}

	/**
	 * Returns the raw field without the callback-derived default, so serialization writes only
	 * explicitly set values.
	 */
	protected String getSerializeIconName() {
		return iconName;
	}

	protected String getSerializeId() {
		return id;
	}

	public String getTip() {
		if (tip == null) {
			return getDefaultTip();
		} else if (tip instanceof Message) {
			tip = ((Message) tip).get();
		}
		return (String) tip;
	}

	public String getType() {
		return type;
	}

	public Object getValue(String name) {
		if (properties == null) {
			return null;
		}
		return properties.get(name);
	}

	public IWidgetDefinition getWidgetDefinition(String path) {
		// Resolves one segment at a time. "a/b/c" finds child "a", then resolves "b/c" inside it.
		// A leading "/" restarts at the root, so "/menu/x" looks up "menu" there.
		int separator = path.indexOf('/');
		if (separator > 0) {
			IWidgetDefinition intermediateRegEntry = basicGetWidgetDefinition(path
					.substring(0, separator));
			if (intermediateRegEntry != null) {
				return intermediateRegEntry.getWidgetDefinition(path
						.substring(separator + 1));
			} else {
				return null;
			}
		} else if (separator == 0) {
			return getRoot().getWidgetDefinition(path.substring(1));
		} else {
			return basicGetWidgetDefinition(path);
		}
	}

	public IWidgetDefinition[] getWidgetDefinitions() {
		if (children == null) {
			return EMPTY_WIDGETDEFINITIONS;
		} else {
			return (IWidgetDefinition[]) children
					.toArray(new IWidgetDefinition[children.size()]);
		}
	}

	/**
	 * A definition is composite exactly when it has a children list, even an empty one.
	 */
	public boolean isComposite() {
		return children != null;
	}

	/**
	 * Return <code>true</code> if this definition forms an empty group (no
	 * non-empty sub elements)
	 * 
	 * @return <code>True</code> if this is an empty group.
	 */
	public boolean isEmpty() {
		// An item is never empty. A group is empty when it has no children or only empty children,
		// checked recursively.
		if (isItem())
			return false;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			WidgetDefinition element = (WidgetDefinition) iter.next();
			if (!element.isEmpty())
				return false;
		}
		return true;
	}

	/**
	 * Return <code>true</code> if this is a single (non group-like) item.
	 * 
	 * @return <code>True</code> if this is a single item.
	 */
	public boolean isItem() {
		return children == null;
	}

	public boolean isStyle(String styleName) {
		return style != null && style.indexOf(styleName) != -1;
	}

	public void removeWidgetDefinition(IWidgetDefinition definition) {
		synchronized (this) {
			if (children == null) {
				return;
			}
			children.remove(definition);
		}
	}

	public void serialize(ContentHandler result) throws SAXException,
			IOException {
		XMLSerializationContext context = new XMLSerializationContext(result);
		WidgetDefinitionSerializer widgetSerializer = new WidgetDefinitionSerializer(
				context);
		widgetSerializer.serialize(this);
	}

	/**
	 * A null handler is ignored. A lone "select" handler is stored unwrapped so defaults can come
	 * from it. Adding any other name converts storage to a map and keeps the old handler under
	 * "select".
	 */
	public void setCallback(String name, IMethodHandler callback) {
		if (callback == null) {
			return;
		}
		if (callbacks == null) {
			// we handle "select" as a special case. If we have just this
			// single one we can handle in to as a single callback and not a
			// map. This will cause the default label, icon and tip to just be
			// derived from this single one.
			if ("select".equals(name)) { //$NON-NLS-1$
				callbacks = callback;
			} else {
				callbacks = new HashMap();
				((Map) callbacks).put(name, callback);
			}
		} else if (callbacks instanceof IMethodHandler) {
			IMethodHandler old = (IMethodHandler) callbacks;
			callbacks = new HashMap();
			((Map) callbacks).put("select", old); //$NON-NLS-1$
			((Map) callbacks).put(name, callback);
		} else {
			((Map) callbacks).put(name, callback);
		}
	}

	/**
	 * Make this a composite Definition able to host other definitions. This is
	 * a one time setting. Once this is done, this definition cannot transformed
	 * back to a simple element definition.
	 * 
	 * @param isComposite
	 *            The isComposite to set.
	 */
	public void setComposite(boolean isComposite) {
		// Once a children list exists it stays, so passing false never turns a group back into an
		// item.
		if (isComposite && children == null) {
			children = new ArrayList<IWidgetDefinition>();
		}
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(Object description) {
		this.description = description;
	}

	public void setFactory(IWidgetDefinitionFactory factory) {
		this.factory = factory;
	}

	public void setFunctorCallFactory(IFunctorCallFactory functorCallFactory) {
		this.functorCallFactory = functorCallFactory;
	}

	/**
	 * Set the icon name for this definition.
	 * 
	 * @param iconName
	 *            A symbolic icon name.
	 */
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	/**
	 * @param label
	 *            The label to set.
	 */
	public void setLabel(Object label) {
		this.label = label;
	}

	public void setRegisterName(String registerName) {
		this.registerName = registerName;
	}

	/**
	 * @param tip
	 *            The tip to set.
	 */
	public void setTip(Object tip) {
		this.tip = tip;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Shares one store with basicSetValue and getValue; the map is created on the first write.
	 */
	public Object setValue(String name, Object value) {
		if (properties == null) {
			properties = new HashMap<String, Object>();
		}
		return properties.put(name, value);
	}

	@Override
	public String toString() {
		return "Widget " + getId(); //$NON-NLS-1$
	}
}
