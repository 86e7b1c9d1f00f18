/*
 * User abstraction with a string id, plus attribute and presentation support.
 */
package com.rentatix.claptz.common.user;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.presentation.IPresentationSupport;

public interface IUser extends IAttributeSupport, IPresentationSupport {

	public String getId();
}
