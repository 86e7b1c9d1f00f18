/*
 * Turns XML files that hold archive validation data into documents that can serve as signature
 * containers. collectSignatureContainers parses each candidate locator that searchContainers finds
 * for the document's locator. It keeps only files whose root element has the expected name and
 * namespace, and wraps the parsed data under the AVD document type. A candidate that cannot be
 * read or parsed is logged as a warning and skipped, so one bad file does not stop the rest.
 */
package com.rentatix.security.method.tasp.validation;

import com.rentatix.document.tasp.AVDDocumentType;
import com.rentatix.security.document.validation.FileBasedSignatureContainerResolver;

import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import de.obvara.security.method.tasp.ArchiveValidationData;
import de.obvara.tools.dom4j.Dom4jTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Resolver for archive validation data stored in XML documents
 * 
 */
public class ArchiveValidationDataXMLResolver extends
		FileBasedSignatureContainerResolver {

	private static final Logger Log = PACKAGE.Log;

	private static final String ELEMENT_ArchiveValidationData = "ArchiveValidationData";

	private static final String NS_archiveValidationData = "http://www.sit.fraunhofer.de/archiveValidationData/v1";

	public ArchiveValidationDataXMLResolver() {
		// Binds this resolver to the XML document type through its ID string.
		setDocumentTypeId("com.rentatix.document.xml.XMLDocumentType");
	}

	@Override
	public List<Object> collectSignatureContainers(IDocument document,
			IArgs args) {
		List<Object> containers = new ArrayList<Object>();

		for (ILocator locator : searchContainers(document.getLocator())) {
			try {
				org.dom4j.Document aDocument = Dom4jTools.parseDocument(
						locator.getInputStream(), true);
				Element rootElement = aDocument.getRootElement();
				// Local name and namespace must both match; an ArchiveValidationData root in any
				// other namespace is ignored.
				if (ELEMENT_ArchiveValidationData.equals(rootElement.getName())
						&& NS_archiveValidationData.equals(rootElement
								.getNamespaceURI())) {
					ArchiveValidationData tasp = new ArchiveValidationData(
							rootElement);
					// wrap the parsed data as a document (which is a
					// container)
					IDocument doc = DocumentTools.createFromImpl(
							AVDDocumentType.ID, locator, tasp);
					// The wrapping document keeps the source locator, so it reports where its data
					// came from.
					containers.add(doc);
				}
			} catch (IOException | DocumentException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		//
		return containers;
	}
}
