/*
 * Extends DocumentDispatchingFactory and answers getMethodName with the constant "Viewer"; ID
 * holds this class's fully qualified name.
 */
package de.obvara.viewer.common;

import de.obvara.processor.document.common.DocumentDispatchingFactory;
import de.obvara.tools.message.MessageBundle;

public class DocumentViewerFactory extends DocumentDispatchingFactory {

	public static final String METHOD_VIEWER = "Viewer"; //$NON-NLS-1$

	public static final String ID = DocumentViewerFactory.class.getName();

	@SuppressWarnings("unused")
	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected String getMethodName() {
		return METHOD_VIEWER;
	}
}
