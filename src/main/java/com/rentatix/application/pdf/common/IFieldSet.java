package com.rentatix.application.pdf.common;

import de.obvara.pdf.design.widget.IFieldReference;

import java.util.List;

/**
 * A set of form fields, by their qualified names.
 */
public interface IFieldSet {

	/**
	 * The field of the qualified name, or null.
	 */
	public IFieldReference getField(String name);

	public List<IFieldReference> getFields();
}
