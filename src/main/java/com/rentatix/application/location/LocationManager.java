/*
 * Keeps back and forward history of ILocation snapshots for one ILocationSupport context, and get
 * finds or lazily creates one manager per attribute holder. Recording pushes a snapshot of the
 * current place onto the backward list and empties the forward list. backward and forward pop the
 * newest entry of one list, push a snapshot of the current place onto the other and open the
 * popped entry. Every change is announced through the EventDispatcher.
 */
package com.rentatix.application.location;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.MessageBundle;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocationManager implements INotificationSupport {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	protected static final String ATTR_LOCATION_MANAGER = "com.rentatix.application.navigationManager"; //$NON-NLS-1$

	/**
	 * Caches the manager as an attribute of the source, so later calls share one history. A
	 * manager is only created when the source is an ILocationSupport; otherwise null comes back
	 * unless one is already stored.
	 */
	public static LocationManager get(IAttributeSupport source) {
		if (source == null) {
			return null;
		}
		LocationManager navigationManager = (LocationManager) source.getAttribute(ATTR_LOCATION_MANAGER);
		if ((navigationManager == null) && (source instanceof ILocationSupport)) {
			navigationManager = new LocationManager((ILocationSupport) source);
			source.setAttribute(ATTR_LOCATION_MANAGER, navigationManager);
		}
		return navigationManager;
	}

	public static String getLabelBackwardDefault() {
		return Msg.getString("LocationManager.TooltipBackwardDefault"); //$NON-NLS-1$
	}

	public static String getLabelForwardDefault() {
		return Msg.getString("LocationManager.TooltipForwardDefault"); //$NON-NLS-1$
	}

	public static void recordLocation(IAttributeSupport source) {
		LocationManager navigationManager = get(source);
		if (navigationManager != null) {
			navigationManager.recordLocation();
		}
	}

	private ILocationSupport context;

	private final LinkedList backwardLocations = new LinkedList();

	private final LinkedList forwardLocations = new LinkedList();

	private EventDispatcher dispatcher = new EventDispatcher(this);

	private int maxLocations = 100;

	/**
	 * Set only during backward or forward and reset in their finally blocks, so addLocation and
	 * clear ignore calls made while a location is opening.
	 */
	private boolean navigationActive = false;

	/**
	 * @param context
	 */
	protected LocationManager(ILocationSupport context) {
		super();
		this.context = context;
	}

	public void addLocation(ILocation location) {
		if (navigationActive) {
			return;
		}
		// add one Location
		backwardLocations.add(location);
		// remove old Locations
		if (backwardLocations.size() > getMaxLocations()) {
			// Drops only the oldest entry, one per add: with the cap at 100, the 101st add removes
			// the first location and leaves 100.
			backwardLocations.remove(0);
		}
		// clear potential forward Locations
		forwardLocations.clear();
		triggerEvent(new AttributeChangedEvent(this, "locations", null, null)); //$NON-NLS-1$
	}

	public void addNotificationListener(EventType eventType, INotificationListener listener) {
		dispatcher.addNotificationListener(eventType, listener);
	}

	public void backward() {
		if (backwardLocations.isEmpty()) {
			return;
		}
		try {
			navigationActive = true;
			Location location = (Location) backwardLocations.removeLast();
			// Snapshot taken before opening, so forward can come back here; a null snapshot leaves
			// the forward list unchanged.
			ILocation currentLocation = getContext().createLocation();
			if (currentLocation != null) {
				forwardLocations.add(currentLocation);
			}
			location.open();
			triggerEvent(new LocationEvent(this));
		} finally {
			navigationActive = false;
		}
	}

	public void clear() {
		if (navigationActive) {
			return;
		}
		backwardLocations.clear();
		forwardLocations.clear();
		triggerEvent(new AttributeChangedEvent(this, "locations", null, null)); //$NON-NLS-1$
	}

	/**
	 * Mirror of backward, moving the current place onto the backward list.
	 */
	public void forward() {
		if (forwardLocations.isEmpty()) {
			return;
		}
		try {
			navigationActive = true;
			Location location = (Location) forwardLocations.removeLast();
			ILocation currentLocation = getContext().createLocation();
			if (currentLocation != null) {
				backwardLocations.add(currentLocation);
			}
			location.open();
			triggerEvent(new LocationEvent(this));
		} finally {
			navigationActive = false;
		}
	}

	/**
	 * @return Returns the context.
	 */
	public ILocationSupport getContext() {
		return context;
	}

	/**
	 * Falls back to the default tooltip when there is nothing to go back to.
	 */
	public String getLabelBackward() {
		if (backwardLocations.isEmpty()) {
			return getLabelBackwardDefault();
		}
		return Msg.getString("LocationManager.TooltipBackward"); //$NON-NLS-1$
	}

	public String getLabelForward() {
		if (forwardLocations.isEmpty()) {
			return getLabelForwardDefault();
		}
		return Msg.getString("LocationManager.TooltipForward"); //$NON-NLS-1$
	}

	/**
	 * @return Returns the maxLocations.
	 */
	public int getMaxLocations() {
		return maxLocations;
	}

	public boolean hasBackwards() {
		return !backwardLocations.isEmpty();
	}

	public boolean hasForwards() {
		return !forwardLocations.isEmpty();
	}

	public void recordLocation() {
		// False for a null context, so nothing is recorded then; a null snapshot is skipped as
		// well.
		if (context instanceof ILocationSupport) {
			ILocation location = ((ILocationSupport) context).createLocation();
			if (location != null) {
				addLocation(location);
			}
		}
	}

	public void removeNotificationListener(EventType eventType, INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	/**
	 * @param size
	 *            The maxLocations to set.
	 */
	public void setMaxLocations(int size) {
		this.maxLocations = size;
	}

	/**
	 * Listener failures are logged at WARNING and swallowed, so they cannot abort a history update
	 * or a jump.
	 */
	protected void triggerEvent(Event event) {
		try {
			dispatcher.triggerEvent(event);
		} catch (RuntimeException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
		}
	}

}
