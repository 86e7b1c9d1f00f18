package com.rentatix.document.pdf;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IPagedDocument;

import de.obvara.pdf.design.widget.ExistingFieldReference;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.IArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for processors that work on pages of a PDF document.
 */
public class PageProcessorTools {

	/**
	 * The context in which page numbers and ranges (such as "1-3" or "last") are read for
	 * document: its page count under "pageCount", and "first" and "last" as page numbers (one
	 * based). A document without pages gives 0 for all three.
	 */
	public static Map<String, Object> createRangeContext(IDocument document) {
		int count = (document instanceof IPagedDocument) ? ((IPagedDocument) document).getPageCount() : 0;
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("pageCount", Integer.valueOf(count)); //$NON-NLS-1$
		context.put("first", Integer.valueOf(count == 0 ? 0 : 1)); //$NON-NLS-1$
		context.put("last", Integer.valueOf(count)); //$NON-NLS-1$
		return context;
	}

	/**
	 * The field reference in args under key (else defaultValue): a reference is taken as is, a
	 * text names a field of document whose entries match filter (e.g. "fieldType" "Sig"). An
	 * unknown name, or nothing, gives null. The copy context is kept for references that are made
	 * anew in another document.
	 */
	public static IFieldReference getFieldReference(IArgs args, String key, Object defaultValue,
			PDDocument document, Map<String, ?> copyContext, Map<String, ?> filter) {
		Object value = args.get(key);
		if (value == null) {
			value = defaultValue;
		}
		if (value instanceof IFieldReference) {
			return (IFieldReference) value;
		}
		if (!(value instanceof String) || document.getAcroForm() == null) {
			return null;
		}
		boolean signatureOnly = "Sig".equals(filter.get("fieldType")); //$NON-NLS-1$ //$NON-NLS-2$
		for (PDAcroFormField field : document.getAcroForm().getFields()) {
			if (field.getQualifiedName().equals(value) && (!signatureOnly || field instanceof PDAFSignatureField)) {
				return new ExistingFieldReference(field, null);
			}
		}
		return null;
	}

	private PageProcessorTools() {
		super();
	}
}
