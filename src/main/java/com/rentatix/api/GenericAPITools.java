package com.rentatix.api;

import de.obvara.tools.bean.BeanContainer;

/**
 * Finds the top-level objects of the API hosts (servlets, web service) by id: the beans that the
 * instruments declare under that id (extension point <code>com.rentatix.claptz.beans</code>).
 */
public class GenericAPITools {

	/**
	 * The API on the bean id; without such a bean every method is not found.
	 */
	public static GenericAPI getGenericAPI(String id) {
		return new GenericAPI(BeanContainer.get().lookupBean(id, Object.class));
	}

	private GenericAPITools() {
	}
}
