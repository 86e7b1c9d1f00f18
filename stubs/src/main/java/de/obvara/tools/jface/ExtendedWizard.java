// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * A JFace wizard that may hold child wizards and pages that can be skipped.
 * <p>
 * The pages of the child wizards follow the wizard's own pages, in the order the children were
 * added; the wizard at the top leads through all of them and passes over pages to skip
 * ({@link ISkipSupportPage}, unless {@link #isShowSkippedPages()}) and hidden pages
 * ({@link ExtendedWizardPage#isHidden()}). Leaving an
 * {@link ExtendedWizardPage} forward commits it, leaving it backward calls its back hook.
 * Finishing finishes the children first, then the wizard itself ({@link #performFinishLocal()});
 * an exception thrown there goes to {@link #basicPerformFinishFailed(Exception)}. While a page of
 * a child is shown, the wizard dialog talks to the child; the child passes finishing, cancelling
 * and {@link #canFinish()} on to the wizard at the top, so that the whole tree acts once.
 */
public class ExtendedWizard extends Wizard {

	private static final Logger Log = Logger.getLogger(ExtendedWizard.class.getName());

	private boolean cancelling;

	private IWizard cancelSkip;

	private final List<ChildElement> children = new ArrayList<ChildElement>();

	/**
	 * The pages and the child wizards in the order they were added.
	 */
	private final List<Object> sequence = new ArrayList<Object>();

	private Exception exception;

	private boolean finished;

	private final List<String> messages = new ArrayList<String>();

	private boolean pageListening;

	/**
	 * A committed page goes on to the page that follows it after the commit.
	 */
	private boolean redirecting;

	private ExtendedWizard parentWizard;

	private boolean showSkippedPages;

	private final Set<String> skippedPages = new HashSet<String>();

	private final List<String> warnings = new ArrayList<String>();

	public ExtendedWizard() {
		super();
	}

	@Override
	public void addPage(IWizardPage page) {
		super.addPage(page);
		sequence.add(page);
	}

	/**
	 * Add a child wizard; its pages stand where it is added, among the pages and children added
	 * before and after it.
	 */
	public void addWizard(IWizard child) {
		ChildElement element = new ChildElement(child);
		children.add(element);
		sequence.add(element);
		if (child instanceof ExtendedWizard) {
			((ExtendedWizard) child).parentWizard = this;
		}
		child.addPages();
	}

	private List<IWizardPage> allPages() {
		List<IWizardPage> pages = new ArrayList<IWizardPage>();
		for (Object element : sequence) {
			if (element instanceof IWizardPage) {
				pages.add((IWizardPage) element);
				continue;
			}
			IWizard wizard = ((ChildElement) element).getWizard();
			if (wizard instanceof ExtendedWizard) {
				pages.addAll(((ExtendedWizard) wizard).allPages());
			} else {
				pages.addAll(Arrays.asList(wizard.getPages()));
			}
		}
		return pages;
	}

	/**
	 * Deal with an exception thrown while finishing. This shows it in a message box while the
	 * dialog is open.
	 * 
	 * @return <code>true</code> to close the wizard all the same
	 */
	protected boolean basicPerformFinishFailed(Exception e) {
		Log.log(Level.WARNING, "wizard finish failed", e); //$NON-NLS-1$
		if (canHandleLocal(e)) {
			org.eclipse.jface.dialogs.MessageDialog.openError(getContainer().getShell(), getWindowTitle(), e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	/**
	 * @return <code>true</code> if the wizard dialog is open, so that the user may be kept in it
	 *         to deal with e
	 */
	protected boolean canHandleLocal(Exception e) {
		IWizardContainer container = getContainer();
		return (container != null) && (container.getShell() != null) && !container.getShell().isDisposed()
				&& basicCanHandleLocal(e);
	}

	/**
	 * Whether an exception of this kind can be dealt with in the open wizard (the user stays in
	 * it); subclasses exclude the fatal ones.
	 */
	protected boolean basicCanHandleLocal(Exception e) {
		return true;
	}

	/**
	 * All pages of this wizard and its children are complete; a child answers for the wizard at
	 * the top.
	 */
	@Override
	public boolean canFinish() {
		ExtendedWizard root = root();
		return (root != this) ? root.canFinish() : pagesComplete();
	}

	private boolean cancelChildren(ExtendedWizard root) {
		for (ChildElement child : new ArrayList<ChildElement>(children)) {
			IWizard wizard = child.getWizard();
			if ((wizard != root.cancelSkip) && !wizard.performCancel()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void dispose() {
		for (ChildElement child : children) {
			child.getWizard().dispose();
		}
		super.dispose();
	}

	private boolean finish() {
		for (ChildElement child : new ArrayList<ChildElement>(children)) {
			IWizard wizard = child.getWizard();
			boolean done = (wizard instanceof ExtendedWizard) ? ((ExtendedWizard) wizard).finish() : wizard
					.performFinish();
			if (!done) {
				return false;
			}
		}
		if (root() == this) {
			return performFinishLocal();
		}
		try {
			return performFinishLocal();
		} catch (ChildWizardException e) {
			// the child that failed deals with it first, e.g. on its error page
			Exception cause = (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
			setException(cause);
			return basicPerformFinishFailed(cause);
		}
	}

	/**
	 * @return The child wizards, in the order they were added
	 */
	public List<ChildElement> getChildren() {
		return new ArrayList<ChildElement>(children);
	}

	/**
	 * The container of the wizard at the top, which shows the pages of all children.
	 */
	@Override
	public IWizardContainer getContainer() {
		return (parentWizard != null) ? parentWizard.getContainer() : super.getContainer();
	}

	/**
	 * @return The exception that made the wizard fail, or <code>null</code>
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @return The messages for the summary; subclasses add to this list
	 */
	public List<String> getMessages() {
		return messages;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (parentWizard != null) {
			return parentWizard.getNextPage(page);
		}
		List<IWizardPage> pages = allPages();
		int index = pages.indexOf(page);
		if (index < 0) {
			return null;
		}
		for (int i = index + 1; i < pages.size(); i++) {
			if (!isSkipped(pages.get(i))) {
				return pages.get(i);
			}
		}
		return null;
	}

	/**
	 * @return The wizard this one is a child of, or <code>null</code>
	 */
	public IWizard getParentWizard() {
		return parentWizard;
	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		if (parentWizard != null) {
			return parentWizard.getPreviousPage(page);
		}
		List<IWizardPage> pages = allPages();
		for (int i = pages.indexOf(page) - 1; i >= 0; i--) {
			if (!isSkipped(pages.get(i))) {
				return pages.get(i);
			}
		}
		return null;
	}

	@Override
	public IWizardPage getStartingPage() {
		List<IWizardPage> pages = allPages();
		for (IWizardPage page : pages) {
			if (!isSkipped(page)) {
				return page;
			}
		}
		return pages.isEmpty() ? null : pages.get(0);
	}

	/**
	 * The title of the wizard, else that of its parent.
	 */
	@Override
	public String getWindowTitle() {
		String title = super.getWindowTitle();
		return ((title == null) && (parentWizard != null)) ? parentWizard.getWindowTitle() : title;
	}

	/**
	 * @return The warnings for the summary; subclasses add to this list
	 */
	public List<String> getWarnings() {
		return warnings;
	}

	private void handlePageChanging(PageChangingEvent event) {
		if (!(event.getCurrentPage() instanceof ExtendedWizardPage)) {
			return;
		}
		ExtendedWizardPage<?> page = (ExtendedWizardPage<?>) event.getCurrentPage();
		if (event.getTargetPage() == page.getPreviousPage()) {
			event.doit = page.backPressed();
		} else if (!redirecting) {
			event.doit = page.nextPressed();
			// the page committed may have changed the pages that follow it (a choice adds a child)
			IWizardPage next = event.doit ? page.getNextPage() : null;
			if ((next != null) && (next != event.getTargetPage())) {
				event.doit = false;
				redirecting = true;
				try {
					((WizardDialog) getContainer()).showPage(next);
				} finally {
					redirecting = false;
				}
			}
		}
	}

	/**
	 * @return <code>true</code> if pages are shown even though the user chose to skip them
	 */
	public boolean isShowSkippedPages() {
		return showSkippedPages;
	}

	/**
	 * @return <code>true</code> if the user chose to skip page; this wizard keeps the choice until
	 *         it is closed
	 */
	public boolean isSkipPage(ISkipSupportPage page) {
		return !showSkippedPages && skippedPages.contains(page.getName());
	}

	private boolean isSkipped(IWizardPage page) {
		if ((page instanceof ExtendedWizardPage) && ((ExtendedWizardPage<?>) page).isHidden()) {
			return true;
		}
		return (page instanceof ISkipSupportPage) && ((ISkipSupportPage) page).isSkipPage() && page.isPageComplete();
	}

	private boolean pagesComplete() {
		if (!super.canFinish()) {
			return false;
		}
		for (ChildElement child : children) {
			IWizard wizard = child.getWizard();
			if (!((wizard instanceof ExtendedWizard) ? ((ExtendedWizard) wizard).pagesComplete() : wizard.canFinish())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Cancel the whole tree of wizards, each once. The wizard dialog asks the wizard of the page
	 * shown, which may be a child: then the rest of the tree is cancelled first.
	 */
	@Override
	public boolean performCancel() {
		ExtendedWizard root = root();
		if (root.cancelling) {
			return cancelChildren(root);
		}
		root.cancelling = true;
		try {
			IWizardContainer container = getContainer();
			if ((container != null) && (container.getCurrentPage() instanceof ExtendedWizardPage)) {
				((ExtendedWizardPage<?>) container.getCurrentPage()).pageCancel();
			}
			if (root != this) {
				root.cancelSkip = this;
				if (!root.performCancel()) {
					return false;
				}
			}
			return cancelChildren(root);
		} finally {
			root.cancelling = false;
			root.cancelSkip = null;
		}
	}

	/**
	 * Commit the page shown, finish the children, then this wizard. A child, which the wizard
	 * dialog asks while its page is shown, lets the wizard at the top do it; once finished, the
	 * wizards answer <code>true</code> without doing it again.
	 */
	@Override
	public boolean performFinish() {
		ExtendedWizard root = root();
		if (root != this) {
			return root.performFinish();
		}
		if (finished) {
			return true;
		}
		// a failure of an earlier Finish no longer counts once the user tries again
		setException(null);
		try {
			IWizardContainer container = getContainer();
			if ((container != null) && (container.getCurrentPage() instanceof ExtendedWizardPage)
					&& !((ExtendedWizardPage<?>) container.getCurrentPage()).pageCommit()) {
				return false;
			}
			finished = finish();
			return finished;
		} catch (RuntimeException e) {
			Exception cause = e;
			if ((e instanceof ChildWizardException) && (e.getCause() instanceof Exception)) {
				cause = (Exception) e.getCause();
			}
			setException(cause);
			return basicPerformFinishFailed(cause);
		}
	}

	/**
	 * Finish this wizard alone; its children are finished already.
	 * 
	 * @return <code>false</code> to keep the wizard open
	 */
	protected boolean performFinishLocal() {
		return true;
	}

	/**
	 * Remove a child wizard and dispose it.
	 */
	public void removeWizard(IWizard child) {
		for (ChildElement element : children) {
			if (element.getWizard() == child) {
				children.remove(element);
				sequence.remove(element);
				break;
			}
		}
		if (child instanceof ExtendedWizard) {
			((ExtendedWizard) child).parentWizard = null;
		}
		child.dispose();
	}

	private ExtendedWizard root() {
		return (parentWizard == null) ? this : parentWizard.root();
	}

	@Override
	public void setContainer(IWizardContainer container) {
		super.setContainer(container);
		if ((container instanceof WizardDialog) && (parentWizard == null) && !pageListening) {
			pageListening = true;
			((WizardDialog) container).addPageChangingListener(new IPageChangingListener() {
				@Override
				public void handlePageChanging(PageChangingEvent event) {
					ExtendedWizard.this.handlePageChanging(event);
				}
			});
		}
	}

	protected void setException(Exception exception) {
		this.exception = exception;
	}

	public void setShowSkippedPages(boolean showSkippedPages) {
		this.showSkippedPages = showSkippedPages;
	}

	/**
	 * Remember whether the user chose to skip page.
	 */
	public void setSkipPage(ISkipSupportPage page, boolean skip) {
		if (skip) {
			skippedPages.add(page.getName());
		} else {
			skippedPages.remove(page.getName());
		}
	}
}
