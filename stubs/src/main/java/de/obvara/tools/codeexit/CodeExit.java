// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.codeexit;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.infoset.IElement;

/**
 * A functor that runs a source of some type: the handler registered for the type in the
 * {@link CodeExitHandlerRegistry} performs it.
 */
public class CodeExit implements IFunctor {

	/**
	 * A code exit of the type and source that the element's attributes "type" and "source" name.
	 */
	public static CodeExit createFromElement(IElement element) {
		CodeExit codeExit = new CodeExit(null);
		codeExit.setType(element.attributeValue("type"));
		codeExit.setSource(element.attributeValue("source"));
		return codeExit;
	}

	private Object owner;

	private ClassLoader classLoader;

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

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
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
