package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;
import de.obvara.tools.system.SystemTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * This resolver will search the file system to find signatures that attach to
 * the originally signed document
 * 
 * <pre>
 *   signed-document.som
 *   signed-document.ses
 *   signed-document.xml
 * </pre>
 * 
 * Only file extensions of the configured <code>documentType</code> will be
 * accepted.
 * <p>
 * If no direct match is found and the file system is case sensitive (not
 * {@link SystemTools#isWindows()}), the parent is searched for names matching
 * case insensitive via
 * {@link ILocator#listLocators(de.obvara.tools.locator.ILocatorNameFilter)}
 */
public class FileBasedSignatureContainerResolver implements
		ISignatureContainerResolver, IElementConfigurable {

	/**
	 * Case-insensitive fallback matcher. It accepts entries whose lower-cased base name equals the
	 * lower-cased document name and whose extension is configured.
	 */
	private class ExtensionLocatorFilter implements ILocatorNameFilter {
		private String documentName;

		public ExtensionLocatorFilter(String documentName) {
			this.documentName = documentName.toLowerCase();
		}

		@Override
		public boolean accept(ILocator locator, String name) {
			String nameString = name.toLowerCase();
			String baseNameString = FileTools.getBaseName(nameString);
			String extensionString = FileTools.getExtension(nameString, null,
					"");

			// file must start with the complete given document name
			if (!documentName.equals(baseNameString)) {
				return false;
			}
			// file must end with one of the valid document extensions
			if (!acceptSuffix(extensionString)) {
				return false;
			}
			// we accept only files ...
			ILocator file = locator.getChild(name);
			if (file.isDirectory()) {
				return false;
			}
			return true;
		}

		protected boolean acceptSuffix(String suffix) {
			// binarySearch needs a sorted array. getExtensions sorts it when it is first computed.
			return Arrays.binarySearch(getExtensions(), suffix) >= 0;
		}

		public List<ILocator> search(ILocator topDirectory) {
			try {
				// An IO failure and a null listing both give an empty list, never null.
				ILocator[] candidates = topDirectory.listLocators(this);
				if (candidates != null)
					return Arrays.asList(candidates);
			} catch (IOException io) {
				// intentionally left empty, we just return an empty list
			}
			return Collections.emptyList();
		}
	}



	private static final Logger Log = PACKAGE.Log;

	private String documentTypeId;
	private String[] extensions;

	@Override
	public List<Object> collectSignatureContainers(IDocument document,
			IArgs outerArgs) {
		// Candidates are returned as locators. SignatureContainerTools turns non-document,
		// non-container candidates back into locators.
		return (List<Object>) (List) searchContainers(document.getLocator());
	}

	@Override
	public void configure(IElement configuration)
			throws ConfigurationException {
		// If the attribute is absent, the current id is kept.
		setDocumentTypeId(configuration.attributeValue(
				"documentType", getDocumentTypeId()));
	}

	protected String getDocumentTypeId() {
		return documentTypeId;
	}

	/**
	 * Computed once and sorted in place. A later setDocumentTypeId does not change the cached
	 * extensions.
	 */
	public String[] getExtensions() {
		if (extensions == null) {
			IDocumentType documentType = DocumentOutlet.get()
					.lookupDocumentType(getDocumentTypeId());
			extensions = DocumentOutlet.get().getExtensions(documentType);
			Arrays.sort(extensions);
		}
		return extensions;
	}

	/**
	 * Stages are tried in order, and the first stage that finds anything wins. For
	 * "signed-document.pdf" the first stage looks for "signed-document.pdf.xml", the second for
	 * "signed-document.xml", and then the case-insensitive listing runs for each name.
	 */
	protected List<ILocator> searchContainers(ILocator documentLocator) {
		ILocator parent = documentLocator.getParent();
		// A locator without a parent has no sibling files to search.
		if (parent == null) {
			return Collections.emptyList();
		}
		String name = documentLocator.getTypedName();
		List<ILocator> containers = searchDirect(parent, name);
		if (containers.isEmpty()) {
			name = FileTools.getBaseName(name);
			containers = searchDirect(parent, name);
			// On Windows the file system is treated as case insensitive, so the direct lookups
			// already cover other casings and the listing is skipped.
			if (containers.isEmpty() && isFileSystemCaseSensitive()) {
				containers = (new ExtensionLocatorFilter(documentLocator
						.getTypedName())).search(parent);
				if (containers.isEmpty()) {
					containers = (new ExtensionLocatorFilter(name))
							.search(parent);
				}
			}
		}
		return containers;
	}

	protected boolean isFileSystemCaseSensitive() { 
		return !SystemTools.isWindows();
	}

	protected List<ILocator> searchDirect(ILocator parent,
			String name) {
		List<ILocator> containers = new ArrayList<ILocator>();
		String[] extensions = getExtensions();
		for (String extension : extensions) {
			// Only existing non-directory files count. There can be one hit per configured
			// extension.
			ILocator container = parent.getChild(name + '.' + extension);
			if (container != null && container.exists()
					&& !container.isDirectory()) {
				containers.add(container);
			}
		}
		return containers;
	}

	public void setDocumentTypeId(String documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

}
