package com.rentatix.tools.deprecated;

import java.util.List;

/**
 * A labelled group of file extensions, each in ".name" form, e.g. ".pdf".
 */
public interface IFileExtension {
	/**
	 * returns a descriptive label for the file group
	 * 
	 * @return the label
	 */
	public String getLabel();

	/**
	 * list all file extensions to the label
	 * <p>
	 * An extension is expected in the format: .name
	 * 
	 * @return a list of file extensions
	 */
	public List getExtensions();
}
