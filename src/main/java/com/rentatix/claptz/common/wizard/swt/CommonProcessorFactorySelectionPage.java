/*
 * Abstract wizard page for choosing one processor factory from an array given through
 * setFactories; subclasses supply the widgets through getSelectedFactory and
 * setSelectedProcessorFactory. The choice lives in the owning ProcessorFactorySelectionWizard: the
 * page preselects from it when shown, writes the page selection back on commit, and may be skipped
 * only once the wizard already holds a selection. Pressing Back cancels the page.
 */
package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;

public abstract class CommonProcessorFactorySelectionPage extends
        CommonWizardPage {

	public static final String ID = CommonProcessorFactorySelectionPage.class
	        .getName();

	public static final int STYLE_FULL = 0;
	public static final int STYLE_COMPACT = 1;

	private IProcessorFactory[] factories;

	private int style;

	public CommonProcessorFactorySelectionPage(String id) {
		this(id, STYLE_FULL);
	}

	public CommonProcessorFactorySelectionPage(String id, int style) {
		super(id);
		this.style = style;
		setMayBeSkipped(true);
	}

	protected boolean backPressed() {
		pageCancel();
		return true;
	}

	public IProcessorFactory[] getFactories() {
		return factories;
	}

	abstract protected IProcessorFactory getSelectedFactory();

	@Override
	public ProcessorFactorySelectionWizard getWizard() {
		return (ProcessorFactorySelectionWizard) super.getWizard();
	}

	@Override
	public boolean isPageComplete() {
		if (getWizard().isSelectionRequired()) {
			// When a selection is required, either a choice on the page or one already stored in
			// the wizard completes the page.
			return (getSelectedFactory() != null)
			        || (getWizard().getSelectedProcessorFactory() != null);
		}
		return super.isPageComplete();
	}

	@Override
	public boolean isSkipPage() {
		if (getWizard().getSelectedProcessorFactory() == null) {
			return false;
		}
		return super.isSkipPage();
	}

	protected boolean isStyleFull() {
		return style == STYLE_FULL;
	}

	@Override
	protected boolean pageCommit() {
		getWizard().setSelectedProcessorFactory(getSelectedFactory());
		return super.pageCommit();
	}

	/**
	 * Preselects the factory already chosen in the wizard, or else the first
	 * available factory.
	 */
	@Override
	protected void pageVisible() {
		super.pageVisible();
		IProcessorFactory selectedFactory = getWizard()
		        .getSelectedProcessorFactory();
		// setFactories must have been called before the page is shown, because the length of
		// factories is read here; an empty array leaves nothing preselected.
		if ((selectedFactory == null) && (factories.length > 0)) {
			selectedFactory = factories[0];
		}
		if (selectedFactory != null) {
			setSelectedProcessorFactory(selectedFactory);
		}
	}

	public void setFactories(IProcessorFactory[] newFactories) {
		this.factories = newFactories;
	}

	abstract protected void setSelectedProcessorFactory(
	        IProcessorFactory factory);

}
