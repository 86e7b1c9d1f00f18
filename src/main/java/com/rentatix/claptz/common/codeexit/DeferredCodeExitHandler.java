/*
 * Stands in for a code exit handler declared by an extension element and creates the real handler
 * only when it is first needed. configure records the extension, the element and the element's id
 * attribute. perform and getCodeExitHandler call realize on first use and reuse the cached handler
 * after that.
 */
package com.rentatix.claptz.common.codeexit;

import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.ICodeExitHandler;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

public class DeferredCodeExitHandler implements ICodeExitHandler {
	public static final String EA_ID = "id";

	private IExtension extension;

	private Element element;

	private String id;

	/**
	 * Stays null until realize succeeds; a failed creation leaves it null, so the next call tries
	 * again.
	 */
	private ICodeExitHandler codeExitHandler;

	public DeferredCodeExitHandler(IExtension extension, Element element) {
		super();
		configure(extension, element);
	}

	public void configure(IExtension extension, Element element) {
		this.extension = extension;
		this.element = element;
		this.id = element.attributeValue(EA_ID);
	}

	public ICodeExitHandler getCodeExitHandler() {
		if (codeExitHandler == null) {
			try {
				codeExitHandler = realize();
			} catch (ObjectCreationException e) {
				// Wrapped because perform's signature allows only FunctorInvocationException to be
				// thrown.
				throw new TunnelingException(e);
			}
		}
		return codeExitHandler;
	}

	public Element getElement() {
		return element;
	}

	public IExtension getExtension() {
		return extension;
	}

	public String getId() {
		return id;
	}

	@Override
	public Object perform(CodeExit codeExit, IFunctorCall cmd)
			throws FunctorInvocationException {
		return getCodeExitHandler().perform(codeExit, cmd);
	}

	protected ICodeExitHandler realize() throws ObjectCreationException {
        return ExtensionTools.createObject(extension, getElement(), ICodeExitHandler.class);
	}
}
