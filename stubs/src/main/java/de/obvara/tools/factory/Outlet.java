// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.factory;

import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * A registry of factories, configured by the <code>factory</code> children (attribute
 * <code>class</code>) of its element, such as a bean declaration. The stage's own outlet
 * ({@link #get()}) finds the factories of a kind of object as the beans whose id is the name of
 * that type.
 */
public class Outlet implements IOutlet, IElementConfigurable {

	private static final Outlet ACTIVE = new Outlet();

	public static Outlet get() {
		return ACTIVE;
	}

	private final List<IFactory> factories = new ArrayList<IFactory>();

	@SuppressWarnings("rawtypes")
	public void configure(Element element) throws ElementConfigurationException {
		for (Iterator it = element.elementIterator("factory"); it.hasNext();) { //$NON-NLS-1$
			try {
				factories.add(ElementTools.createObject((Element) it.next(), IFactory.class,
						Outlet.class.getClassLoader()));
			} catch (ObjectCreationException e) {
				throw new ElementConfigurationException(e);
			}
		}
	}

	public synchronized List<IFactory> getFactories() {
		return new ArrayList<IFactory>(factories);
	}

	/**
	 * The factories registered for type, in order of registration.
	 */
	@SuppressWarnings("rawtypes")
	public IFactory[] lookupFactories(Class<?> type) {
		List<IFactory> found = BeanContainer.get().lookupBeans(type.getName(), IFactory.class);
		return found.toArray(new IFactory[found.size()]);
	}
}
