/*
 * Contract for a preference field: it is configured from an element, builds its widgets, and later
 * commits its value.
 */
package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.dom4j.IElementConfigurable;

import org.eclipse.swt.widgets.Composite;

public interface IControl extends IElementConfigurable {

	public void commit();

	public void createControl(Composite parent);

}
