package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.GenericSettingsPageFactory;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * The generic implementation of an {@link IPropertiesPageFactory}.
 * 
 * This is normally used by the
 * "com.rentatix.claptz.properties.pagefactories"
 * extension point.
 * 
 */
public class GenericPropertiesPageFactory extends GenericSettingsPageFactory implements IPropertiesPageFactory {

	private Class objectClass;

	private ObjectCreationException objectClassException;

	private boolean multiEdit = false;

	@Override
	public void configure(IExtension extension, Element element) throws ExtensionConfigurationException {
		super.configure(extension, element);
		// A missing "multiedit" attribute means false.
		multiEdit = ElementTools.getBoolean(element, "multiedit", false);
	}

	@Override
	public IPropertiesPage createPropertiesPage(PropertiesContext context) throws ObjectCreationException {
		// This is set only if getObjectClass() has already run and failed; before that call, the
		// check always passes.
		if (getObjectClassException() != null) {
			throw getObjectClassException();
		}
		ICommonPropertiesPage page = ExtensionTools.createObject(getExtension(), getElement(), "page",
				ICommonPropertiesPage.class);
		// The context is attached before init(page) runs.
		page.setSettingsContext(context);
		init(page);
		return page;
	}

	/**
	 * The type of objects this page can display properties for. If
	 * "objectclass" is not set, {@link Object} is assumed as type. If an
	 * {@link ObjectCreationException} has occurred while creating the class,
	 * {@link Object} is assumed as well.
	 * 
	 * @return The type of objects this page can display properties for
	 */
	@Override
	public Class getObjectClass() {
		// Resolved lazily and cached. A failure is cached too, as Object plus the recorded
		// exception, so the lookup is never retried.
		if (objectClass == null) {
			try {
				objectClass = (Class) ExtensionTools
						.createClass(this.getExtension(), getElement(), "objectclass", Object.class);
				if (objectClass == null) {
					objectClass = Object.class;
				}
			} catch (ObjectCreationException e) {
				objectClassException = e;
				objectClass = Object.class;
			}
		}
		return objectClass;
	}

	/**
	 * Get the exception that occurred while creating the configured object
	 * class, if any.
	 */
	public ObjectCreationException getObjectClassException() {
		return objectClassException;
	}

	@Override
	public boolean isMultiEdit() {
		return multiEdit;
	}

	public void setMultiEdit(boolean multiEdit) {
		this.multiEdit = multiEdit;
	}

	/**
	 * Setting a class does not clear a recorded exception, so createPropertiesPage still throws
	 * it.
	 */
	public void setObjectClass(Class objectClass) {
		this.objectClass = objectClass;
	}

}
