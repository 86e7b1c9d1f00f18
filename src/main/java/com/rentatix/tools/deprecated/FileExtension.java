package com.rentatix.tools.deprecated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A labelled group of file extensions, e.g. "PDF files" with "pdf". The extensions are kept in the
 * order they were added.
 */
public class FileExtension implements IFileExtension {

	private final List<String> extensions = new ArrayList<String>();

	private final String label;

	/**
	 * @param label
	 *            the descriptive label of the group
	 */
	public FileExtension(String label) {
		super();
		this.label = label;
	}

	/**
	 * Add all extensions of the collection.
	 * 
	 * @param newExtensions
	 *            the extensions to add
	 */
	public void addAllExtensions(Collection<String> newExtensions) {
		extensions.addAll(newExtensions);
	}

	/**
	 * Add an extension.
	 * 
	 * @param extension
	 *            the extension to add
	 */
	public void addExtension(String extension) {
		extensions.add(extension);
	}

	public List getExtensions() {
		return extensions;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label + " " + extensions; //$NON-NLS-1$
	}
}
