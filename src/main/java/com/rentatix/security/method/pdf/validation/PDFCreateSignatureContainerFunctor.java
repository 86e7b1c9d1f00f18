/*
 * Builds the list of signature containers to validate for a PDF document by adding a PDF-level
 * container to those found by the PKCS7 base.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.security.method.pkcs7.validation.PKCS7CreateSignatureContainerFunctor;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Erzeugen des SignatureContainer fuer die Validierung
 */
public class PDFCreateSignatureContainerFunctor extends PKCS7CreateSignatureContainerFunctor {

	@Override
	protected List createSignatureContainer(IDocument adaptee, IArgs args) {
		List result = super.createSignatureContainer(adaptee, args);
		PDFSignatureContainer pdfContainer = PDFSignatureContainer.createSignatureContainer((PDDocument) adaptee
			.getImpl());
		// The PDF container comes first, then the inherited ones; the returned list cannot be
		// modified.
		List ret = new ArrayList(result.size() + 1);
		ret.add(pdfContainer);
		ret.addAll(result);
		return Collections.unmodifiableList(ret);
	}
}
