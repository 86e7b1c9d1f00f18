/*
 * Callback that receives an IPrinter together with its PrintRequestAttributeSet, so that the
 * attribute set can be adjusted.
 */
package com.rentatix.claptz.application.processor;

import javax.print.attribute.PrintRequestAttributeSet;

public interface IPrinterCustomizer {

	public void customizePrintRequestAttributesSet(final IPrinter printer,
			final PrintRequestAttributeSet aset);

}
