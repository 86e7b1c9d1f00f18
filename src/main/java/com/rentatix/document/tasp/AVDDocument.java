package com.rentatix.document.tasp;

import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.IDocumentType;

import de.obvara.security.method.tasp.ArchiveValidationData;
import de.obvara.security.method.tasp.ArchiveValidationDataContainer;
import de.obvara.tools.locator.ILocator;

import java.util.List;

/**
 * A document of archive validation data. It is the signature container of its evidence records,
 * which sign the document it lies beside.
 */
public class AVDDocument extends CommonDocument implements ArchiveValidationDataContainer {

	public AVDDocument(IDocumentType type, ILocator locator, ArchiveValidationData avd) {
		super(type, locator, avd);
	}

	public ArchiveValidationData getArchiveValidationData() {
		return (ArchiveValidationData) getImpl();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List getEntries() {
		return getArchiveValidationData().getEntries();
	}

	@Override
	public int getSize() {
		return getEntries().size();
	}

	@Override
	public boolean isDetached() {
		return true;
	}
}
