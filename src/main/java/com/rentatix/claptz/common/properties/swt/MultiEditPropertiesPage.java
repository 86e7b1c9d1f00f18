/*
 * Base for pages that accept a context only if each of its objects passes a per-object check,
 * which subclasses narrow by overriding supports(Object).
 */
package com.rentatix.claptz.common.properties.swt;

import com.rentatix.claptz.common.properties.PropertiesContext;

import java.util.Iterator;

/**
 * A base class for multiedit enabled property pages.
 */
public abstract class MultiEditPropertiesPage extends CommonPropertiesPage {

	protected MultiEditPropertiesPage() {
		super();
	}

	protected MultiEditPropertiesPage(String label) {
		super(label);
	}

	protected boolean supports(Object object) {
		return true;
	}

	@Override
	public boolean supports(PropertiesContext context) {
		Iterator<Object> it = context.getObjects().iterator();
		while (it.hasNext()) {
			// Stops at the first rejected object; an empty object list is accepted.
			if (!supports(it.next())) {
				return false;
			}
		}
		return true;
	}

}
