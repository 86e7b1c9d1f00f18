/*
 * Creates PDFDocumentSignerWizard instances and holds the position settings those wizards read
 * through myFactory: a fixed-size flag and a FixedSizeRect, both saved and restored with the
 * factory's preferences.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.method.pdf.signing.PDFDocumentSignerFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.preferences.IPreferences;

public class PDFDocumentSignerWizardFactory extends CommonWizardFactory {
	/** the wizards id for the factory */
	public static final String ID = "com.rentatix.security.method.pdf.signing.ui.PDFDocumentSignerWizardFactory"; //$NON-NLS-1$

	public static final String PREF_POSITION_FIXED_SIZE = "fixedSize"; //$NON-NLS-1$

	private FixedSizeRect fixedSizeRect = new FixedSizeRect();

	private boolean positionFixedSize;

	protected IWizard basicCreateWizard(IArgs pArgs) {
		PDFDocumentSignerWizard result = new PDFDocumentSignerWizard(this, pArgs);
		return result;
	}

	public FixedSizeRect getFixedSizeRect() {
		return fixedSizeRect;
	}

	protected String getProcessorFactoryId() {
		return PDFDocumentSignerFactory.ID;
	}

	public boolean isPositionFixedSize() {
		return positionFixedSize;
	}

	@Override
	protected void preferencesInit(IPreferences pPreferences) {
		super.preferencesInit(pPreferences);
		IPreferences args = pPreferences.node("args"); //$NON-NLS-1$
		// Seeds the "args" preference node with extendedFeatures false, so the certification, lock
		// and info pages stay hidden unless a stored value overrides it.
		args.put(PDFDocumentSignerWizard.ARG_EXTENDEDFEATURES, false);
	}

	@Override
	protected void preferencesRestore(IPreferences pPreferences) {
		super.preferencesRestore(pPreferences);
		// A missing entry yields false; the rect then reads its own entries from the same
		// preference node.
		positionFixedSize = pPreferences.getBoolean(PREF_POSITION_FIXED_SIZE, false);
		fixedSizeRect.preferencesRestore(pPreferences);
	}

	@Override
	protected void preferencesStore(IPreferences pPreferences) {
		super.preferencesStore(pPreferences);
		pPreferences.put(PREF_POSITION_FIXED_SIZE, positionFixedSize);
		// The rect saves itself into the same node as the flag, matching preferencesRestore.
		fixedSizeRect.preferencesStore(pPreferences);
	}

	public void setFixedSizeRect(FixedSizeRect fixedSizeRect) {
		// The replacement rect is the one later persisted by preferencesStore.
		this.fixedSizeRect = fixedSizeRect;
	}

	public void setPositionFixedSize(boolean positionFixedSize) {
		this.positionFixedSize = positionFixedSize;
	}

}
