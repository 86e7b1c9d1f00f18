/*
 * Gives a document's number of pages.
 */
package com.rentatix.claptz.common.document;

public interface IPagedDocument {
	public int getPageCount();
}
