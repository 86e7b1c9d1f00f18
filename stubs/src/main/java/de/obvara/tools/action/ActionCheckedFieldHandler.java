// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.functor.IFunctorCallFactory;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IFieldHandler;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * The "checked" value of a widget bound to a check style action: reading it asks the action for
 * its checked state with the reading object as receiver; writing it sets the state of an
 * {@link Action}.
 */
public class ActionCheckedFieldHandler implements IFieldHandler {

	private final IAction action;

	public ActionCheckedFieldHandler(IAction action) {
		this.action = action;
	}

	protected IFunctorCall createCall(Object target) throws FieldException {
		if (target instanceof IFunctorCallFactory) {
			try {
				return ((IFunctorCallFactory) target).createFunctorCall(action, target, Args.create());
			} catch (ObjectCreationException e) {
				throw new FieldException(e);
			}
		}
		return new FunctorCall(target, Args.create());
	}

	public Object getValue(Object target) throws FieldException {
		return Boolean.valueOf(action.isChecked(createCall(target)));
	}

	/**
	 * Only an {@link Action} keeps a state that can be set; for other actions the value is read
	 * only. A Boolean or the text "true" sets the state.
	 */
	public Object setValue(Object target, Object value) throws FieldException {
		if (!(action instanceof Action)) {
			throw new FieldException("checked state of action '" + action.getId() + "' is read only"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Object oldValue = getValue(target);
		((Action) action).setChecked(Boolean.parseBoolean(String.valueOf(value)));
		return oldValue;
	}
}
