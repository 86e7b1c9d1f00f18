package com.rentatix.document.pdf;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IPagedDocument;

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

	private PageProcessorTools() {
		super();
	}
}
