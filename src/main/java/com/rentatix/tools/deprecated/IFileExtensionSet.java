package com.rentatix.tools.deprecated;

import java.util.List;

/**
 * Two views of the active extensions: the extension objects, and strings in "*.filter" form, e.g.
 * "*.txt".
 */
public interface IFileExtensionSet {
	/**
	 * list all active filename extensions
	 * 
	 * @return a list of filename extensions
	 */
	public List getFileExtensions();

	/**
	 * list all active filename extensions
	 * <p>
	 * It is expected that the description is given in the format: *.filter
	 * 
	 * @return a list of strings with filename extensions
	 */
	public List getFileExtensionStrings();
}
