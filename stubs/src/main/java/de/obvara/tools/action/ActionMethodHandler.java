// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.functor.IFunctorCallFactory;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.IMethodHandlerAccessibility;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Binds an action to a widget event: invoking the handler performs the action, its accessibility
 * is the action's enabled state, and its presentation and change notifications are the action's.
 * The call is made with the invoking object as receiver; an object that is an
 * {@link IFunctorCallFactory} (such as a widget item) builds the call itself.
 */
public class ActionMethodHandler implements IMethodHandler, IMethodHandlerAccessibility,
		IPresentationSupport, INotificationSupport {

	/**
	 * @param action
	 *            The action to bind
	 * @return A handler performing <code>action</code>
	 */
	public static ActionMethodHandler create(IAction action) {
		return new ActionMethodHandler(action);
	}

	private final IAction action;

	protected ActionMethodHandler(IAction action) {
		this.action = action;
	}

	public void addNotificationListener(EventType type, INotificationListener listener) {
		if (action instanceof INotificationSupport) {
			((INotificationSupport) action).addNotificationListener(type, listener);
		}
	}

	protected IFunctorCall createCall(Object target, IArgs args) throws MethodInvocationException {
		if (target instanceof IFunctorCallFactory) {
			try {
				return ((IFunctorCallFactory) target).createFunctorCall(action, target, args);
			} catch (ObjectCreationException e) {
				throw new MethodInvocationException(e);
			}
		}
		return new FunctorCall(target, args);
	}

	public String getDescription() {
		return action.getDescription();
	}

	public String getIconName() {
		return action.getIconName();
	}

	public String getLabel() {
		return action.getLabel();
	}

	public String getTip() {
		return action.getTip();
	}

	public Object invoke(Object target, IArgs args) throws MethodInvocationException {
		IFunctorCall call = createCall(target, args);
		try {
			return action.perform(call);
		} catch (FunctorInvocationException e) {
			throw new MethodInvocationException(e);
		}
	}

	public boolean isInvokeEnabled(Object target, IArgs args) throws MethodInvocationException {
		return action.isEnabled(createCall(target, args));
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		if (action instanceof INotificationSupport) {
			((INotificationSupport) action).removeNotificationListener(type, listener);
		}
	}

	@Override
	public String toString() {
		return "ActionMethodHandler " + action.getId(); //$NON-NLS-1$
	}
}
