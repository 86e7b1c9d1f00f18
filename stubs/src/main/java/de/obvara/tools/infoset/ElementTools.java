// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.infoset;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

/**
 * Creates the objects that configuration elements name.
 */
public final class ElementTools {

	/**
	 * Create the object of the class the attribute name holds, hand it its context (when it is
	 * {@link IContextSupport}) and configure it with the element (when it is
	 * {@link IElementConfigurable}).
	 */
	public static <T> T createObject(IElement element, String name, Class<T> type, Object context, IArgs args)
			throws ObjectCreationException {
		String className = element.attributeValue(name);
		if (className == null) {
			throw new ObjectCreationException("no attribute '" + name + "'");
		}
		ClassLoader loader = context == null ? null : context.getClass().getClassLoader();
		T object = ObjectTools.createObject(className, type, loader);
		try {
			if (object instanceof IContextSupport) {
				((IContextSupport) object).setContext(context);
			}
			if (object instanceof IElementConfigurable) {
				((IElementConfigurable) object).configure(element);
			}
		} catch (ConfigurationException e) {
			throw new ObjectCreationException("error configuring '" + className + "'", e);
		}
		return object;
	}

	private ElementTools() {
	}
}
