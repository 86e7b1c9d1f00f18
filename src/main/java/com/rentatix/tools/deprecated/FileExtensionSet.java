package com.rentatix.tools.deprecated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The file extension groups offered for a choice of files, in the order they were added.
 */
public class FileExtensionSet implements IFileExtensionSet {

	private final List<IFileExtension> fileExtensions = new ArrayList<IFileExtension>();

	public FileExtensionSet() {
		super();
	}

	/**
	 * Add a group of file extensions.
	 * 
	 * @param fileExtension
	 *            the group to add
	 */
	public void addExtension(IFileExtension fileExtension) {
		fileExtensions.add(fileExtension);
	}

	public List getFileExtensions() {
		return fileExtensions;
	}

	/**
	 * One "*.name" filter for each extension of each group, e.g. "*.pdf".
	 */
	public List getFileExtensionStrings() {
		List<String> result = new ArrayList<String>();
		for (IFileExtension fileExtension : fileExtensions) {
			for (Iterator iter = fileExtension.getExtensions().iterator(); iter.hasNext();) {
				result.add("*." + iter.next()); //$NON-NLS-1$
			}
		}
		return result;
	}
}
