// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.timestamp;

import java.util.ArrayList;
import java.util.List;

/**
 * The known timestamp services, by id.
 */
public class TimestampServiceRegistry {

	private static final TimestampServiceRegistry ACTIVE = new TimestampServiceRegistry();

	public static TimestampServiceRegistry get() {
		return ACTIVE;
	}

	private final List<ITimestampService> services = new ArrayList<ITimestampService>();

	protected TimestampServiceRegistry() {
		super();
	}

	public synchronized ITimestampService[] getServices() {
		return services.toArray(new ITimestampService[services.size()]);
	}

	/**
	 * The service with the id, or null.
	 */
	public synchronized ITimestampService lookupService(String id) {
		if (id == null) {
			return null;
		}
		for (ITimestampService service : services) {
			if (id.equals(service.getId())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * Register a service; one with the same id is replaced.
	 */
	public synchronized void registerService(ITimestampService service) {
		ITimestampService present = lookupService(service.getId());
		if (present != null) {
			services.remove(present);
		}
		services.add(service);
	}

	public synchronized void unregisterService(ITimestampService service) {
		services.remove(service);
	}
}
