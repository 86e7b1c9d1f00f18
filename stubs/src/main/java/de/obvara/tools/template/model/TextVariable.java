// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.template.model;

/**
 * A template variable, written "${name}" in a template, with a label to show; it adds itself to
 * its parent.
 */
public class TextVariable {

	private final String label;

	private final String name;

	public TextVariable(IVariableNodeContainer parent, String name, String label) {
		super();
		this.name = name;
		this.label = label;
		if (parent != null) {
			parent.addNode(this);
		}
	}

	/**
	 * The text shown for the variable; its name when it has no label.
	 */
	public String getLabel() {
		return label == null ? name : label;
	}

	public String getName() {
		return name;
	}

	/**
	 * The reference to this variable in a template: "${name}".
	 */
	public String getReference() {
		return "${" + name + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
