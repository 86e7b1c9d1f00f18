package com.rentatix.security.method.rfc3161.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.document.timestamp.ui.CommonDocumentTimestampCreatorWizard;

import de.obvara.tools.functor.IArgs;

/**
 * The wizard of the RFC 3161 timestamp file beside a document: the timestamp service and the
 * summary.
 */
public class RFC3161DocumentTimestampCreatorWizard extends CommonDocumentTimestampCreatorWizard {

	public RFC3161DocumentTimestampCreatorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}
}
