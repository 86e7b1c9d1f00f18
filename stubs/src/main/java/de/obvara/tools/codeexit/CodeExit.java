// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.codeexit;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

/**
 * A functor that runs a source of some type: the handler registered for the type in the
 * {@link CodeExitHandlerRegistry} performs it.
 */
public class CodeExit implements IFunctor {

	private final Object owner;

	private String source;

	private String type;

	/**
	 * A code exit belonging to owner, which may be null.
	 */
	public CodeExit(Object owner) {
		this.owner = owner;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		ICodeExitHandler handler = CodeExitHandlerRegistry.get().lookupCodeExitHandler(type);
		if (handler == null) {
			throw new FunctorInvocationException("no code exit handler for type '" + type + "'");
		}
		return handler.perform(this, call);
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CodeExit " + type + ":" + source + (owner == null ? "" : " of " + owner);
	}
}
