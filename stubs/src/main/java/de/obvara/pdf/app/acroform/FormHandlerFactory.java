// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.acroform;

import de.obvara.pdf.pd.PDDocument;

/**
 * Makes the handlers that fill and reset the fields of a document's form; the standard factory
 * until the application sets another.
 */
public abstract class FormHandlerFactory {

	private static FormHandlerFactory active = new StandardFormHandlerFactory();

	public static FormHandlerFactory get() {
		return active;
	}

	public static void set(FormHandlerFactory factory) {
		active = factory;
	}

	/**
	 * @param context
	 *            What the handler works for (such as a viewer), or <code>null</code>
	 */
	public abstract FormHandler createFormHandler(PDDocument document, Object context);
}
