// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * An ordered set of declarations, such as the arguments a factory declares.
 */
public interface IDeclarationBlock {

	public void addDeclarationElement(IDeclarationElement element);

	/**
	 * The element named name, or null.
	 */
	public IDeclarationElement getDeclarationElement(String name);

	/**
	 * The elements in the order they were added.
	 */
	public IDeclarationElement[] getDeclarationElements();

	/**
	 * The object the block belongs to; its class loader loads the declared types.
	 */
	public Object getOwner();

	public void removeDeclarationElement(IDeclarationElement element);

	public int size();
}
