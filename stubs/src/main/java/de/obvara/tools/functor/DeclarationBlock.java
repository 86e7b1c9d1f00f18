// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import java.util.ArrayList;
import java.util.List;

/**
 * A declaration block kept as a list.
 */
public class DeclarationBlock implements IDeclarationBlock {

	private final List<IDeclarationElement> elements = new ArrayList<IDeclarationElement>();

	private final Object owner;

	public DeclarationBlock(Object owner) {
		this.owner = owner;
	}

	public synchronized void addDeclarationElement(IDeclarationElement element) {
		elements.add(element);
	}

	public synchronized IDeclarationElement getDeclarationElement(String name) {
		if (name == null) {
			return null;
		}
		for (IDeclarationElement element : elements) {
			if (name.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	public synchronized IDeclarationElement[] getDeclarationElements() {
		return elements.toArray(new IDeclarationElement[elements.size()]);
	}

	public Object getOwner() {
		return owner;
	}

	public synchronized void removeDeclarationElement(IDeclarationElement element) {
		elements.remove(element);
	}

	public synchronized int size() {
		return elements.size();
	}

	@Override
	public String toString() {
		return "DeclarationBlock " + elements;
	}
}
