/*
 * Parses each container found next to a document's locator as XML and keeps only those whose root
 * element is ArchiveValidationData in the expected namespace, wrapping each match as a document of
 * the AVD type. Candidates that fail either check or cannot be read are dropped, so the returned
 * stream holds only wrapped documents.
 */
package com.rentatix.security.method.tasp.validation;

import com.rentatix.document.tasp.AVDDocumentType;
import com.rentatix.security.document.validation.FileBasedSignatureContainerResolver;

import de.obvara.document.common.DocumentTools;
import de.obvara.document.model.IDocument;
import de.obvara.security.method.tasp.ArchiveValidationData;
import de.obvara.tools.dom.DOMTools;
import de.obvara.tools.function.Predicates;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ArchiveValidationDataXMLResolver extends FileBasedSignatureContainerResolver {
	private static final ILogger Log = PACKAGE.Log;

	private static final String ELEMENT_ArchiveValidationData = "ArchiveValidationData";

	private static final String NS_archiveValidationData = "http://www.sit.fraunhofer.de/archiveValidationData/v1";

	public ArchiveValidationDataXMLResolver() {
		super();
		// Ties this resolver to documents of the XML document type id.
		setDocumentTypeId("com.rentatix.document.xml.XMLDocumentType");
	}

	@Override
	public Stream<Object> collectSignatureContainers(IDocument document, IArgs args) {
		// Each located reference is mapped to a wrapped document or to null, and the final filter
		// removes the nulls.
		return searchContainers(document.getLocator()).map(ref -> {
			try {
				Document xmlDocument = DOMTools.parseDocument(ref.getInputStream(), true);
				Element element = xmlDocument.getDocumentElement();
				// compare the local name so that a prefixed root element in the expected namespace
				// also passes this check.
				if (!ELEMENT_ArchiveValidationData.equals(element.getLocalName())) {
					return null;
				}
				if (!NS_archiveValidationData.equals(element.getNamespaceURI())) {
					return null;
				}
				return DocumentTools.createFromImpl(AVDDocumentType.ID, ref, new ArchiveValidationData(element));
			} catch (IOException | SAXException e) {
				Log.log(Level.WARN, e.getMessage(), new Object[] { e });
				return null;
			}
		}).filter(Predicates.isNotNull());
	}
}
