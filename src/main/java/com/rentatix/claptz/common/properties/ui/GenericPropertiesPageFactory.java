/*
 * A page factory configured from an element: it reads a multiedit flag, resolves the accepted
 * object class from the objectclass attribute on first request, and builds each page from the
 * element's page attribute as a CommonSettingsPage bound to the given context.
 */
package com.rentatix.claptz.common.properties.ui;

import com.rentatix.claptz.common.properties.IPropertiesPageFactory;
import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.settings.ISettingsPage;
import com.rentatix.claptz.common.settings.ui.CommonSettingsPage;
import com.rentatix.claptz.common.settings.ui.GenericSettingsPageFactory;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericPropertiesPageFactory extends GenericSettingsPageFactory
		implements IPropertiesPageFactory {

	private Class objectClass;
	/**
	 * Holds the failure from resolving objectclass; while set, createSettingsPage throws it
	 * instead of building a page.
	 */
	private ObjectCreationException objectClassException;
	private boolean multiEdit = false;

	@Override
	public void configure(IElement element) throws ConfigurationException {
		super.configure(element);
		multiEdit = ElementTools.getBoolean(element, "multiedit", false);
	}

	@Override
	public ISettingsPage createSettingsPage(ISettingsContext context)
			throws ObjectCreationException {
		// The stored exception exists only after getObjectClass has run, which
		// PropertiesTools.accept does before any page is created.
		if (getObjectClassException() != null) {
			throw getObjectClassException();
		}
		CommonSettingsPage answer = (CommonSettingsPage) ElementTools
				.createObject(getElement(), "page",
						CommonSettingsPage.class, getContext());
		answer.setSettingsContext(context);
		init(answer);
		return answer;
	}

	@Override
	public Class getObjectClass() {
		// Resolution happens once. A missing or unloadable class falls back to Object.class, which
		// accepts any object, and a non-null value from setObjectClass skips resolution.
		if (objectClass == null) {
			try {
				objectClass = (Class) ElementTools.createClass(getElement(),
						"objectclass", Object.class, getContext());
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

	public void setObjectClass(Class objectClass) {
		this.objectClass = objectClass;
	}
}
