// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

/**
 * Stands for an action that is referred to by id but may not be registered yet. Every use looks
 * the action up in the registry; until it is found the proxy is disabled, unchecked, labelled with
 * the id and refuses to perform. Once found, its change notifications are passed on to the
 * listeners of the proxy.
 */
public class ActionProxy implements IAction, INotificationSupport {

	private IAction action;

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private final String id;

	private final INotificationListener listenChange = new INotificationListener() {
		public void handleEvent(Event event) {
			dispatcher.triggerEvent(event);
		}
	};

	private final IActionRegistry registry;

	public ActionProxy(String id, IActionRegistry registry) {
		this.id = id;
		this.registry = registry;
	}

	public void addNotificationListener(EventType type, INotificationListener listener) {
		getAction();
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * @return The action this proxy stands for, or <code>null</code> while it is not registered
	 */
	protected synchronized IAction getAction() {
		if (action == null && registry != null) {
			action = registry.lookupAction(id);
			if (action instanceof INotificationSupport) {
				((INotificationSupport) action).addNotificationListener(AttributeChangedEvent.ID, listenChange);
			}
		}
		return action;
	}

	public String getDescription() {
		IAction target = getAction();
		return target == null ? getTip() : target.getDescription();
	}

	public String getIconName() {
		IAction target = getAction();
		return target == null ? null : target.getIconName();
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		IAction target = getAction();
		return target == null ? id : target.getLabel();
	}

	public String getTip() {
		IAction target = getAction();
		return target == null ? getLabel() : target.getTip();
	}

	public boolean isChecked(IFunctorCall call) {
		IAction target = getAction();
		return target != null && target.isChecked(call);
	}

	public boolean isCheckStyle() {
		IAction target = getAction();
		return target != null && target.isCheckStyle();
	}

	public boolean isEnabled(IFunctorCall call) {
		IAction target = getAction();
		return target != null && target.isEnabled(call);
	}

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		IAction target = getAction();
		if (target == null) {
			throw new FunctorInvocationException("action '" + id + "' not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return target.perform(call);
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	@Override
	public String toString() {
		return "ActionProxy " + id; //$NON-NLS-1$
	}
}
