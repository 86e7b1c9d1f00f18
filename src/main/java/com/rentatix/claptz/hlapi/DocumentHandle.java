/*
 * Holds a reference acquired from its document at construction and returns it in release, before
 * the base release runs.
 */
package com.rentatix.claptz.hlapi;

import com.rentatix.claptz.common.document.IDocument;

public class DocumentHandle extends CommonHandle implements IDocumentHandle {

	private Object documentReferenceHandle;

	public DocumentHandle(Object impl) {
		super(impl);
		documentReferenceHandle = ((IDocument) getImpl()).acquire();
	}

	@Override
	protected void release() {
		((IDocument) getImpl()).release(documentReferenceHandle);
		super.release();
	}
}
