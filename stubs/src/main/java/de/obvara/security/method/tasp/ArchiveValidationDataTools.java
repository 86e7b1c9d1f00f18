// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.tasp;

import de.obvara.tools.dom4j.Dom4jTools;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;

import org.dom4j.DocumentException;

public class ArchiveValidationDataTools {

	private ArchiveValidationDataTools() {
	}

	public static ArchiveValidationData parseArchiveValidationData(ILocator locator)
			throws IOException, DocumentException {
		return new ArchiveValidationData(Dom4jTools.parseDocument(locator.getInputStream(), true)
				.getRootElement());
	}
}
