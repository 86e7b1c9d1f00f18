/*
 * Builds trees of WidgetDefinition objects from dom4j elements. createWidgetDefinition picks the
 * parent container and hands off to basicCreateWidgetDefinition. That method copies the element's
 * attributes, wires each "on" child as an event callback, applies the remaining properties through
 * ElementTools, and recurses into nested "widget" elements. Every created definition is recorded
 * in the widgets list, and named ones are also added to the widget registry. The widget registry
 * and action registry must be set before creation; setContext supplies the class loader and
 * message bundle.
 */
package com.rentatix.claptz.common.widget;

import de.obvara.tools.action.ActionProxy;
import de.obvara.tools.action.IAction;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.component.ContextConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.FunctorMethodHandler;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class StandardWidgetDefinitionFactory implements
		IWidgetDefinitionFactory, IClassLoaderSupport {

	private static final Logger Log = PACKAGE.Log;

	private IActionRegistry actionRegistry;
	private ClassLoader classLoader;
	private Object context;
	private int index = 0;
	private MessageBundle messageBundle;
	private String prefix = "undefined"; //$NON-NLS-1$
	private IWidgetDefinitionContainer widgetRegistry;
	private List<IWidgetDefinition> widgets = new ArrayList<IWidgetDefinition>();

	protected IWidgetDefinition basicCreateWidgetDefinition(
			IWidgetDefinitionContainer parent, Element widgetElement)
			throws ObjectCreationException {
		String id = widgetElement.attributeValue("id"); //$NON-NLS-1$
		// The WidgetDefinition constructor already adds the new definition to parent, so no
		// explicit add is needed here.
		WidgetDefinition widgetDefinition = new WidgetDefinition(parent, id);
		widgetDefinition.setFactory(this);
		widgetDefinition.setRegisterName(widgetElement
				.attributeValue("register")); //$NON-NLS-1$
		widgetDefinition.setType(widgetElement.attributeValue("type")); //$NON-NLS-1$
		widgetDefinition.addStyle(widgetElement.attributeValue("style")); //$NON-NLS-1$
		// Boolean.valueOf gives false for a missing value or anything but "true" (ignoring case),
		// and setComposite(false) leaves the definition unchanged.
		widgetDefinition.setComposite(Boolean.valueOf(widgetElement
				.attributeValue("composite"))); //$NON-NLS-1$
		// the data of an element can be any item at all
		Attribute label = widgetElement.attribute("label"); //$NON-NLS-1$
		if (label != null) {
			// getData keeps the attribute's raw value, which may be a non-String such as a
			// Message; getLabel resolves that on first read.
			widgetDefinition.setLabel(label.getData());
		}
		Attribute tip = widgetElement.attribute("tip"); //$NON-NLS-1$
		if (tip != null) {
			widgetDefinition.setTip(tip.getData());
		}
		Attribute description = widgetElement.attribute("description"); //$NON-NLS-1$
		if (description != null) {
			widgetDefinition.setDescription(description.getData());
		}

		widgetDefinition.setIconName(widgetElement.attributeValue("icon")); //$NON-NLS-1$

		// set the event callbacks
		for (Iterator iter = widgetElement.elementIterator("on"); iter.hasNext();) { //$NON-NLS-1$
			createEventHandler(widgetDefinition, (Element) iter.next());
		}

		try {
			// Runs after the explicit attributes are set. Both failure types are wrapped, so
			// callers only have to handle ObjectCreationException.
			ElementTools.setProperties(widgetDefinition, widgetElement,
					getClassLoader());
		} catch (FieldException e) {
			throw new ObjectCreationException(e);
		} catch (FunctorInvocationException e) {
			throw new ObjectCreationException(e);
		}

		// recursively create child widget definitions
		for (Iterator iter = widgetElement.elementIterator("widget"); iter //$NON-NLS-1$
				.hasNext();) {
			Element child = (Element) iter.next();
			// The new definition is passed as the parent, so the child attaches to it through its
			// constructor, which is why the return value is not used.
			basicCreateWidgetDefinition(widgetDefinition, child);
		}
		// Children are added before their parent, so the list is in post-order. For element A with
		// child B, the list becomes [B, A].
		widgets.add(widgetDefinition);

		// When the parent already is the registry, the constructor has added the definition there,
		// so this check avoids a second entry.
		if ((widgetDefinition.getRegisterName() != null)
				&& (getWidgetRegistry() != parent)) {
			getWidgetRegistry().addWidgetDefinition(widgetDefinition);
		}
		return widgetDefinition;
	}

	/**
	 * An "on" element with no "event" attribute is ignored. Functor creation failures are only
	 * logged, so the widget is still built, just without that callback.
	 */
	protected void createEventHandler(WidgetDefinition widgetDefinition,
			Element eventElement) {
		try {
			String event = eventElement.attributeValue("event"); //$NON-NLS-1$
			if (event == null)
				return;
			String action = eventElement.attributeValue("action"); //$NON-NLS-1$
			if (action != null) {
				Object actionObject = getActionRegistry().lookupAction(action);
				if (actionObject == null) {
					Log.log(Level.WARNING, "widget '" + widgetDefinition.getId() //$NON-NLS-1$
							+ "' action '" + action + "' is proxy"); //$NON-NLS-1$ //$NON-NLS-2$
					// The proxy keeps only the action name and the registry, so an action
					// registered later can still be reached.
					actionObject = new ActionProxy(action, getActionRegistry());
				}
				// Binds the action as the "select" callback. For check-style actions it also adds
				// the "check" style and a "checked" value.
				WidgetDefinition.setSelectCallbackAction(widgetDefinition,
						(IAction) actionObject);
			} else {
				// With no action name, the element itself describes a functor targeting the widget
				// definition, and it is stored under the event name.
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

	public IWidgetDefinition createWidgetDefinition(Element widgetElement)
			throws ObjectCreationException {
		String id = null;
		String parentName = widgetElement.attributeValue("parent"); //$NON-NLS-1$
		IWidgetDefinitionContainer parent;
		// A missing or empty "parent" attribute attaches the widget directly to the registry.
		if (!StringTools.isEmpty(parentName)) {
			parent = getWidgetRegistry().getWidgetDefinition(parentName);
			if (parent == null) {
				// An unknown parent name is not an error: a warning is logged and the registry is
				// used instead.
				PACKAGE.Log.log(Level.WARNING, "parent '" + parentName //$NON-NLS-1$
						+ "' not found"); //$NON-NLS-1$
				parent = getWidgetRegistry();
			}
		} else {
			parent = getWidgetRegistry();
		}
		return basicCreateWidgetDefinition(parent, widgetElement);
	}

	public IActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public Object getContext() {
		return context;
	}

	public MessageBundle getMessageBundle() {
		return messageBundle;
	}

	public IWidgetDefinitionContainer getWidgetRegistry() {
		return widgetRegistry;
	}

	public List<IWidgetDefinition> getWidgets() {
		// Returns a copy, so callers cannot change the factory's record of created definitions.
		return new ArrayList<IWidgetDefinition>(widgets);
	}

	public void setActionRegistry(IActionRegistry actionRegistry) {
		this.actionRegistry = actionRegistry;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setContext(Object context) throws ContextConfigurationException {
		this.context = context;
		// The class loader is replaced only when the context can supply one; otherwise any
		// previously set loader is kept.
		if (context instanceof IClassLoaderSupport) {
			setClassLoader(((IClassLoaderSupport) context).getClassLoader());
		}
		if (context instanceof IMessageBundleSupport) {
			setMessageBundle(((IMessageBundleSupport) context)
					.getMessageBundle());
		} else {
			// Without bundle support in the context, a bundle looked up for this factory's class
			// is used, so a bundle is set on every call.
			setMessageBundle(MessageBundleTools.getMessageBundle(getClass()));
		}
	}

	public void setMessageBundle(MessageBundle messageBundle) {
		this.messageBundle = messageBundle;
	}

	public void setWidgetRegistry(IWidgetDefinitionContainer widgetRegistry) {
		this.widgetRegistry = widgetRegistry;
	}
}
