// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * The declaration of an argument: its name, type, group and default value.
 */
public interface IArgumentDeclaration extends IDeclarationElement {

	/**
	 * The value an argument gets when the call does not define it.
	 */
	public Object getDefaultValue() throws FunctorInvocationException;

	/**
	 * The group the argument is shown in, or null.
	 */
	public String getGroup();

	/**
	 * The type of the argument's value.
	 */
	public Class getType();
}
