/*
 * Builds the page sequence of the PDF signing wizard from its argument map, and hides an embedded
 * decorator-selection wizard when the target signature field is missing or invisible. basicStart
 * either adds the position pages or records the existing field's size, then tries to create and
 * embed the decorator wizard. It adds the certification, field-lock and additional-info pages only
 * when extended features are on, and otherwise clears their args. It then adds the timestamp page
 * and computes decoratorSupported, which getNextPage and getPreviousPage read to step over
 * decorator pages. basicPerformFinish copies the decorator's chosen processor entries into the
 * shared args before the superclass finishes.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.signing.ui.CommonDocumentSignerWizard;
import com.rentatix.security.method.pdf.signing.DecoratorSelectionWizard;
import com.rentatix.security.method.pdf.signing.DecoratorSelectionWizardFactory;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jface.ExtendedWizard;
import de.obvara.tools.reflect.ObjectCreationException;

import java.awt.geom.Point2D;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

public class PDFDocumentSignerWizard extends CommonDocumentSignerWizard {
	public static final String ARG_EXTENDEDFEATURES = "extendedFeatures"; //$NON-NLS-1$

	public static final String ARG_SHOWPOSITIONPAGE = "showPositionPage"; //$NON-NLS-1$

	private DecoratorSelectionWizard decoratorSelectionWizard;

	/**
	 * Set only by updateDecoratorSupport: true when a field reference exists and is visible, false
	 * otherwise, including before basicStart runs.
	 */
	private boolean decoratorSupported;

	public PDFDocumentSignerWizard(IWizardFactory pFactory, IArgs pArgs) {
		super(pFactory, pArgs);
	}

	private void addAdditionalInfoPage() {
		addPage(new PDFAdditionalInfoPage(PDFAdditionalInfoPage.ID));
	}

	private void addCertificationPage() {
		addPage(new PDFCertificationPage(PDFCertificationPage.ID));
	}

	private void addOptionsPage() {
		addPage(new PDFFieldLockPage(PDFFieldLockPage.ID));
	}

	private void addPositionPage() {
		// showPositionPage defaults to true. When it is false, no position pages are added and
		// only the existing field's size is stored: a field of size (120, 40) yields fieldWidth
		// 120.0 and fieldHeight 40.0. Without a reference or a size, nothing is written.
		if (!ArgTools.getBool(getArgs(), ARG_SHOWPOSITIONPAGE, true)) {
			IFieldReference fieldReference = PDFDocumentSigner.getFieldReference(getArgs());
			if (fieldReference != null) {
				Point2D fieldSize = fieldReference.getSize();
				if (fieldSize != null) {
					getArgs().put("fieldWidth", fieldSize.getX()); //$NON-NLS-1$
					getArgs().put("fieldHeight", fieldSize.getY()); //$NON-NLS-1$
				}
			}
		}
		else {
			addPage(new PositionPage(PositionPage.ID));
			addPage(new PositionCreatePage(PositionCreatePage.ID));
		}
	}

	@Override
	protected boolean basicPerformFinish() {
		if (decoratorSelectionWizard != null) {
			IArgs resultArgs = decoratorSelectionWizard.getResultArgs();
			/**
			 * Update the args with the content from the wizard
			 */
			String processorArgsArgName = decoratorSelectionWizard.getSelectedProcessorArgsArgName();
			// The arg names come from the decorator wizard's current selection, so only the chosen
			// processor's args and factory entries are copied; either value is null if resultArgs
			// lacks it.
			getArgs().put(processorArgsArgName, resultArgs.get(processorArgsArgName));
			String processorFactoryArgName = decoratorSelectionWizard.getSelectedProcessorFactoryArgName();
			getArgs().put(processorFactoryArgName, resultArgs.get(processorFactoryArgName));
		}
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		addPositionPage();
		// add decorator page
		try {
			// When creation throws, the field stays null, and finish, navigation and
			// updateDecoratorSupport all skip the decorator.
			decoratorSelectionWizard = (DecoratorSelectionWizard) WizardTools.createWizard(DecoratorSelectionWizardFactory.ID, getArgs());
			addWizard(decoratorSelectionWizard);
		}
		catch (ObjectCreationException e1) {
			// no such wizard, so no page
		}

		// add pages for extended features
		if (isShowExtendedFeatures()) {
			addCertificationPage();
			addOptionsPage();
			addAdditionalInfoPage();
		}
		else {
			// ensure no args for not supported features
			getArgs().put("certificationSignature", false); //$NON-NLS-1$
			getArgs().put("lock", null); //$NON-NLS-1$
			getArgs().put("preprocessor", null); //$NON-NLS-1$
		}
		addTimestampSelectionPage();
		// Runs after the decorator wizard is created, so setSelectionRequired reaches it, and
		// before super.basicStart.
		updateDecoratorSupport(getFieldReference());
		super.basicStart();
	}

	protected DecoratorSelectionWizard getDecoratorSelectionWizard() {
		return decoratorSelectionWizard;
	}

	protected IFieldReference getFieldReference() {
		return PDFDocumentSigner.getFieldReference(getArgs());
	}

	public FixedSizeRect getFixedSizeRect() {
		return myFactory().getFixedSizeRect();
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage nextPage = super.getNextPage(page);
		if (nextPage != null) {
			// With decorators unsupported, a page belonging to the decorator wizard is replaced by
			// the page that page reports as its own next.
			if (!decoratorSupported) {
				if (isDecoratorPage(nextPage)) {
					nextPage = nextPage.getNextPage();
				}
			}
		}
		return nextPage;
	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		IWizardPage prevPage = super.getPreviousPage(page);
		if (prevPage != null) {
			if (!decoratorSupported) {
				if (isDecoratorPage(prevPage)) {
					prevPage = prevPage.getPreviousPage();
				}
			}
		}
		return prevPage;
	}

	/**
	 * Walks from the page's wizard up through ExtendedWizard parents and stops at the first wizard
	 * of any other type; it returns false whenever decoratorSelectionWizard is null.
	 */
	protected boolean isDecoratorPage(IWizardPage page) {
		IWizard wizard = page.getWizard();
		while (wizard != null) {
			if (wizard == decoratorSelectionWizard) {
				return true;
			}
			if (wizard instanceof ExtendedWizard) {
				wizard = ((ExtendedWizard) wizard).getParentWizard();
			}
			else {
				wizard = null;
			}
		}
		return false;
	}

	public boolean isPositionFixedSize() {
		return myFactory().isPositionFixedSize();
	}

	protected boolean isShowExtendedFeatures() {
		return ArgTools.getBool(getArgs(), ARG_EXTENDEDFEATURES, false);
	}

	/**
	 * The cast expects this wizard to have been created by PDFDocumentSignerWizardFactory; the
	 * fixed-size queries delegate to it.
	 */
	public PDFDocumentSignerWizardFactory myFactory() {
		return (PDFDocumentSignerWizardFactory) getWizardFactory();
	}

	/**
	 * Makes a decorator selection mandatory exactly when decorators are supported, so an invisible
	 * or missing field never demands one.
	 */
	public void updateDecoratorSupport(IFieldReference fieldReference) {
		decoratorSupported = fieldReference != null && fieldReference.isVisible();
		if (decoratorSelectionWizard != null) {
			decoratorSelectionWizard.setSelectionRequired(decoratorSupported);
		}
	}

}
