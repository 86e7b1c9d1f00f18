/*
 * Contract for processors that build a signature appearance. It carries the arg names for font
 * embedding and decorator selection, and a setter for the document signer the decorator works
 * with.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.IProcessor;

public interface ISignatureDecorator extends IProcessor {

	public static final String ARG_EMBEDFONTS = "embedFonts";

	public static final String ARG_DECORATORARGS = "decoratorArgs";

	public static final String ARG_DECORATOR = "decorator";

	public void setDocumentSigner(PDFDocumentSigner documentSigner);
}
