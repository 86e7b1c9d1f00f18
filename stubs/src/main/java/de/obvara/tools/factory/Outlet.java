// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.factory;

import de.obvara.tools.bean.BeanContainer;

import java.util.List;

/**
 * The factories of the stage: a factory of a kind of object is a bean whose id is the name of
 * that type.
 */
public class Outlet {

	private static final Outlet ACTIVE = new Outlet();

	public static Outlet get() {
		return ACTIVE;
	}

	/**
	 * The factories registered for type, in order of registration.
	 */
	@SuppressWarnings("rawtypes")
	public IFactory[] lookupFactories(Class<?> type) {
		List<IFactory> factories = BeanContainer.get().lookupBeans(type.getName(), IFactory.class);
		return factories.toArray(new IFactory[factories.size()]);
	}
}
