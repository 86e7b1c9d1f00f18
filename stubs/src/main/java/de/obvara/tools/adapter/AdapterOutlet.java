// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered adapter factories.
 */
public class AdapterOutlet {

	private static final AdapterOutlet ACTIVE = new AdapterOutlet();

	public static AdapterOutlet get() {
		return ACTIVE;
	}

	private final List<IAdapterFactory> factories = new ArrayList<IAdapterFactory>();

	/**
	 * The first adapter that a factory for the object's type gives, or null.
	 */
	@SuppressWarnings("unchecked")
	public <X> X getAdapter(Object adaptable, Class<X> adapterType) {
		List<IAdapterFactory> list;
		synchronized (this) {
			list = new ArrayList<IAdapterFactory>(factories);
		}
		for (IAdapterFactory factory : list) {
			if (factory.getBaseType().isInstance(adaptable)) {
				Object adapter = factory.getAdapter(adaptable, adapterType);
				if (adapter != null) {
					return (X) adapter;
				}
			}
		}
		return null;
	}

	public synchronized void registerAdapterFactory(IAdapterFactory factory) {
		factories.add(factory);
	}
}
