// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.action;

/**
 * What set off a PDF action: the context it happened in (such as the viewer of the document) and
 * the annotation or other object that holds the action.
 */
public class TriggerEvent {

	private final Object context;

	private final Object source;

	public TriggerEvent(Object context, Object source) {
		this.context = context;
		this.source = source;
	}

	public Object getContext() {
		return context;
	}

	public Object getSource() {
		return source;
	}
}
