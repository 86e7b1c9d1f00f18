/*
 * A dispatching factory for timestamp creators that names the method to dispatch to and reports no
 * document type as supported.
 */
package com.rentatix.security.document.timestamp;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.processor.DocumentDispatchingFactory;
import de.obvara.tools.message.MessageBundle;

/**
 * The factory for {@link IDocumentTimestampCreator} instances.
 * <p>
 * The method delegated to is {@link #METHOD_TIMESTAMPCREATOR}.
 * 
 */
public class DocumentTimestampCreatorFactory extends DocumentDispatchingFactory implements
		IDocumentTimestampCreatorFactory {
	/**
	 * Built from the fully qualified class name, so it follows any rename or move of the class.
	 */
	public static final String ID = DocumentTimestampCreatorFactory.class.getName();

	public static final String METHOD_TIMESTAMPCREATOR = "TimestampCreator";

	private static final MessageBundle Msg = PACKAGE.Messages;

	protected String getMethodName() {
		return METHOD_TIMESTAMPCREATOR;
	}

	/**
	 * Always false, whatever document type is passed.
	 */
	@Override
	public boolean supports(IDocumentType documentType) {
		return false;
	}

}
