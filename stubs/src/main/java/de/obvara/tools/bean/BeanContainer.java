// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Beans by id; several beans may share an id. A registered {@link IBeanProxy} stands for the
 * object it gives.
 */
public class BeanContainer {

	private static final BeanContainer ACTIVE = new BeanContainer();

	public static BeanContainer get() {
		return ACTIVE;
	}

	private final Map<String, List<Object>> beans = new LinkedHashMap<String, List<Object>>();

	/**
	 * The first bean of that id and type, or null.
	 */
	public <T> T lookupBean(String id, Class<T> type) {
		List<T> found = lookupBeans(id, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * All beans of that id and type, in order of registration.
	 */
	public <T> List<T> lookupBeans(String id, Class<T> type) {
		List<Object> registered;
		synchronized (this) {
			List<Object> list = beans.get(id);
			registered = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
		}
		List<T> result = new ArrayList<T>();
		for (Object bean : registered) {
			Object object = bean instanceof IBeanProxy ? ((IBeanProxy) bean).getObject() : bean;
			if (type.isInstance(object)) {
				result.add(type.cast(object));
			}
		}
		return result;
	}

	public synchronized void registerBean(String id, Object bean) {
		beans.computeIfAbsent(id, k -> new ArrayList<Object>()).add(bean);
	}

	public synchronized void unregisterBean(String id, Object bean) {
		List<Object> list = beans.get(id);
		if (list != null) {
			list.remove(bean);
		}
	}
}
