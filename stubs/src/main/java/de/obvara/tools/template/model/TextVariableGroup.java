// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.template.model;

/**
 * A named group of template variables with a label to show; it adds itself to its parent.
 */
public class TextVariableGroup extends VariableSet {

	private final String label;

	private final String name;

	public TextVariableGroup(IVariableNodeContainer parent, String name, String label) {
		super();
		this.name = name;
		this.label = label;
		if (parent != null) {
			parent.addNode(this);
		}
	}

	/**
	 * The text shown for the group; its name when it has no label.
	 */
	public String getLabel() {
		return label == null ? name : label;
	}

	public String getName() {
		return name;
	}
}
