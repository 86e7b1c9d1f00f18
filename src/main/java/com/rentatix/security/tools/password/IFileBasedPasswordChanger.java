package com.rentatix.security.tools.password;

import de.obvara.tools.locator.ILocator;

/**
 * A {@link IPasswordChanger password changer} of a file, such as a keystore.
 */
public interface IFileBasedPasswordChanger extends IPasswordChanger {

	public ILocator getLocator();

	public void setLocator(ILocator locator);
}
