/*
 * Wizard page that shows the wizard's args in a declaration viewer supplied by a subclass and
 * writes the edited values back. createControl builds a one-column grid, asks createArgsControl
 * for the viewer and then fills it through initializeValues. That turns getArgs into a declaration
 * block, with nested args flattened into dotted names. pageCommit applies the viewer's block to
 * fresh Args and hands them to ArgTools.putAllDeep with the wizard's args as target.
 */
package com.rentatix.application.wizard;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclarator;
import de.obvara.tools.functor.DeclarationBlock;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.swt.SWTTools;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class ArgumentDeclarationWizardPage extends
		CommonWizardPage {

	private CommonArgumentDeclarationViewer argsControl;

	private Composite composite;

	private static final Logger Log = PACKAGE.Log;

	protected ArgumentDeclarationWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Called once from createControl with the page's composite as parent; the returned viewer is
	 * stretched to fill the page.
	 */
	protected abstract CommonArgumentDeclarationViewer createArgsControl(
			Composite parent);

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NULL);
		initializeDialogUnits(composite);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		setControl(composite);

		argsControl = createArgsControl(composite);
		argsControl.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));

		// Has to run after argsControl exists, because initializeValues sets the block on it.
		initializeValues();
	}

	protected void initializeValues() {
		DeclarationBlock block = new DeclarationBlock(this);
		try {
			CommonArgumentDeclarationViewer.declareArgs(block, getArgs(), null);
		} catch (DeclarationException e) {
			// A declaration error is logged and the block, possibly only partly filled, is still
			// shown.
			Log.log(Level.WARNING, e.getMessage(), e);
		}
		argsControl.setValue(block);
	}

	@Override
	public boolean isPageComplete() {
		// The page never blocks the wizard, whatever the viewer holds.
		return true;
	}

	@Override
	protected boolean pageCommit() {
		Args args = Args.create();
		ArgumentDeclarator declarator = new ArgumentDeclarator();
		try {
			// getValue syncs the viewer's model first, so edits still pending in the view are
			// included.
			declarator.apply(argsControl.getValue(), args);
		} catch (DeclarationException e) {
			// An error while applying is logged, and any args already applied are still passed on
			// below.
			Log.log(Level.WARNING, e.getMessage(), e);
		}
		ArgTools.putAllDeep(getArgs(), args);
		return super.pageCommit();
	}

}
