// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import org.dom4j.Element;

/**
 * Creates the action named by the "class" attribute of an "action" element through the factory's
 * class loader, configures it with the element, sets its owner, translates its texts through the
 * factory's message bundle and registers it in the factory's registry.
 */
public class StandardActionFactory implements IActionFactory {

	private IActionRegistry actionRegistry;

	private MessageBundle bundle;

	private ClassLoader classLoader;

	private Object owner;

	public StandardActionFactory() {
		super();
	}

	public IAction createAction(Element element) throws ObjectCreationException {
		IAction action = ObjectTools.createObject(element.attributeValue("class"), IAction.class, //$NON-NLS-1$
				getClassLoader());
		if (action instanceof Action) {
			((Action) action).setOwner(owner);
		}
		if (action instanceof IElementConfigurable) {
			try {
				((IElementConfigurable) action).configure(element);
			} catch (ElementConfigurationException e) {
				throw new ObjectCreationException("error configuring action '" //$NON-NLS-1$
						+ element.attributeValue("id") + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (action instanceof Action && bundle != null) {
			((Action) action).resolveTexts(bundle);
		}
		if (action.getId() == null) {
			throw new ObjectCreationException("action of class '" + element.attributeValue("class") //$NON-NLS-1$ //$NON-NLS-2$
					+ "' has no id"); //$NON-NLS-1$
		}
		if (actionRegistry != null) {
			actionRegistry.registerAction(action);
		}
		return action;
	}

	/**
	 * @return The class loader for the action classes; by default the loader of this class
	 */
	protected ClassLoader getClassLoader() {
		return classLoader == null ? StandardActionFactory.class.getClassLoader() : classLoader;
	}

	public void setActionRegistry(IActionRegistry actionRegistry) {
		this.actionRegistry = actionRegistry;
	}

	public void setBundle(MessageBundle bundle) {
		this.bundle = bundle;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}
}
