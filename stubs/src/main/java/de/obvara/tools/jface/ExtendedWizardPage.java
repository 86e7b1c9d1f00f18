// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

/**
 * A page of an {@link ExtendedWizard} with hooks for its life in the wizard: shown
 * ({@link #pageVisible()}), left forward ({@link #pageCommit()}) or backward
 * ({@link #backPressed()}), cancelled ({@link #pageCancel()}). A page that may be skipped offers
 * the user to pass over it from then on; a hidden page is always passed over.
 * 
 * @param <T>
 *            The type of the wizard
 */
public abstract class ExtendedWizardPage<T extends ExtendedWizard> extends WizardPage implements ISkipSupportPage {

	private boolean hidden;

	private boolean mayBeSkipped;

	protected ExtendedWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * The user goes back from this page.
	 * 
	 * @return <code>false</code> to stay on the page
	 */
	protected boolean backPressed() {
		return true;
	}

	/**
	 * Go on to the next page, as the Next button does, if this page is complete.
	 */
	protected void doNextPressed() {
		IWizardPage next = getNextPage();
		if (isPageComplete() && (next != null) && (getContainer() != null)) {
			getContainer().showPage(next);
		}
	}

	private ExtendedWizard getExtendedWizard() {
		IWizard wizard = super.getWizard();
		return (wizard instanceof ExtendedWizard) ? (ExtendedWizard) wizard : null;
	}

	/**
	 * @return <code>true</code> if the wizard passes over this page, whatever the user chose
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * @return <code>true</code> if the user may choose to skip this page
	 */
	public boolean mayBeSkipped() {
		return mayBeSkipped;
	}

	/**
	 * The user leaves this page forward.
	 * 
	 * @return <code>false</code> to stay on the page
	 */
	protected boolean nextPressed() {
		return pageCommit();
	}

	/**
	 * The wizard is cancelled, or the user goes back from this page.
	 */
	protected void pageCancel() {
	}

	/**
	 * Take over what the user entered on this page.
	 * 
	 * @return <code>false</code> if the page can not be left
	 */
	protected boolean pageCommit() {
		return true;
	}

	/**
	 * The page is shown.
	 */
	protected void pageVisible() {
	}

	/**
	 * The page is hidden (the wizard shows another page or closes).
	 */
	protected void pageInvisible() {
	}

	@Override
	public boolean isSkipPage() {
		ExtendedWizard wizard = getExtendedWizard();
		return mayBeSkipped && (wizard != null) && wizard.isSkipPage(this);
	}

	/**
	 * Let the wizard pass over this page (true), or show it.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setMayBeSkipped(boolean mayBeSkipped) {
		this.mayBeSkipped = mayBeSkipped;
	}

	/**
	 * Let the wizard pass over this page from now on, or not.
	 */
	public void setSkipPage(boolean skip) {
		ExtendedWizard wizard = getExtendedWizard();
		if (wizard != null) {
			wizard.setSkipPage(this, skip);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			pageVisible();
		} else {
			pageInvisible();
		}
	}
}
