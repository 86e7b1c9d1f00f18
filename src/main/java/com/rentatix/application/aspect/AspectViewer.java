/*
 * Shows a side panel for a document's aspects. A column of toggle buttons is built from the list
 * stored on the document under the Aspect.class attribute, and next to it a label and the
 * component of the renderer for the chosen aspect. updateView rebuilds the buttons and then calls
 * restoreState, which goes through selectAspect to updateButtons and updateAspect. The chosen
 * aspect and each aspect's renderer state are kept in an AspectViewerState stored on the subject.
 * createComponent must run first: it creates buttons, resultLabel and selectionComponent, and
 * updateView does nothing until a component is set.
 */
package com.rentatix.application.aspect;

import com.rentatix.application.processor.DetailViewer;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.application.ui.ILayoutInfo;
import com.rentatix.claptz.application.ui.TileLayoutInfo;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.swt.SWTComponent;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AspectViewer extends DetailViewer {
	static public final String EMBEDDED_OBJECT = "embobj";

	/**
	 * Returned by getIconName as this viewer's icon.
	 */
	static public final String ICON_NAME = "icons/aspect";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Component of the current renderer; it is disposed and replaced each time updateAspect runs.
	 */
	private IComponent selectedComponent;

	/**
	 * Holds only toggle Buttons, and each button's data is the Aspect it selects; updateButtons
	 * relies on both.
	 */
	private Composite buttons;

	private Label resultLabel;

	/**
	 * Null when the aspect list is empty; otherwise it is always an element of getAspects() after
	 * selectAspect.
	 */
	private Aspect selectedAspect;

	/**
	 * Parent that renderer components are created in, below resultLabel.
	 */
	protected IComponent selectionComponent;

	private AspectRenderer selectedRenderer;

	public AspectViewer(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Rebuilds one toggle button per aspect, so it must run again whenever the document's aspect
	 * list changes.
	 */
	protected void createButtons() {
		// dispose old buttons
		//
		Control[] buttonArray = buttons.getChildren();
		// Old buttons are disposed first; without this each rebuild would add a second set of
		// buttons.
		for (int i = 0; i < buttonArray.length; i++) {
			buttonArray[i].dispose();
		}
		for (final Iterator iter = getAspects().iterator(); iter.hasNext();) {
			final Aspect aspect = (Aspect) iter.next();
			final Button button = new Button(buttons, SWT.TOGGLE);
			button.setData(aspect);
			button.setImage(SWTTools.getImage(aspect.getIconName(), getClass(),
					getClass().getClassLoader(), EnumIconSize.MEDIUM,
					buttons.getDisplay(), true));
			button.setToolTipText(aspect.getLabel());
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// storeState runs before selectAspect while selectedAspect still names the
					// outgoing aspect, so the outgoing renderer's state is saved under that aspect
					// and not the new one.
					storeState();
					selectAspect(aspect);
				}
			});
		}
		// The cast holds because createComponent gave buttons a GridData.
		GridData data = (GridData) buttons.getLayoutData();
		// With no aspects, zero size hints collapse the button column so the selection area gets
		// the full width; SWT.DEFAULT lets the column size to its buttons again.
		if (buttons.getChildren().length == 0) {
			data.heightHint = 0;
			data.widthHint = 0;
		} else {
			data.heightHint = SWT.DEFAULT;
			data.widthHint = SWT.DEFAULT;
		}
		buttons.layout();
		// The parent is laid out as well so a changed column width moves the selection area.
		buttons.getParent().layout();
	}

	public void createComponent(IComponent parentComponent) {
		Composite parent = (Composite) parentComponent.getImpl();
		Composite panel = new Composite(parent, SWT.NONE);
		// Two columns without equal widths: the buttons on the left at their natural size, and the
		// selection area on the right, which grabs all remaining space.
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		buttons = new Composite(panel, SWT.NONE);
		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		SWTTools.configureLayout(rowLayout, true);
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.spacing = 0;
		buttons.setLayout(rowLayout);
		buttons.setLayoutData(new GridData(SWT.NONE, SWT.TOP, false, false));

		Composite selection = new Composite(panel, SWT.NONE);
		GridLayout selectionLayout = new GridLayout();
		SWTTools.configureLayout(selectionLayout, true);
		selection.setLayout(selectionLayout);
		selection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		resultLabel = new Label(selection, SWT.NONE);
		resultLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		setComponent(new SWTComponent(panel));
		selectionComponent = new SWTComponent(selection);
		// Fills buttons and selection at once for a document that is already set.
		safeUpdateView();
	}

	/**
	 * Never returns null: an empty list stands for a missing document or a missing Aspect.class
	 * attribute.
	 */
	protected List getAspects() {
		if (getDocument() == null) {
			return Collections.EMPTY_LIST;
		}
		List aspects = (List) getDocument().getAttribute(Aspect.class);
		if (aspects == null) {
			aspects = Collections.EMPTY_LIST;
		}
		return aspects;
	}

	/**
	 * Creates the state lazily and stores it on the subject, so repeated calls return the same
	 * instance; it returns null only when there is no subject.
	 */
	protected AspectViewerState getAspectViewerState() {
		if (getSubject() == null) {
			return null;
		}
		Object state = getSubject().getAttribute(AspectViewerState.class);
		if (state == null) {
			state = new AspectViewerState();
			getSubject().setAttribute(AspectViewerState.class, state);
		}
		return (AspectViewerState) state;
	}

	public String getIconName() {
		return ICON_NAME;
	}

	public String getLabelPrefix() {
		return Msg.getString("AspectViewer.Label");
	}

	public ILayoutInfo getLayoutInfo() {
		return new TileLayoutInfo("W");
	}

	protected AspectViewerFactory myFactory() {
		return (AspectViewerFactory) getProcessorFactory();
	}

	protected void onDocumentChanged(AttributeChangedEvent event) {
		// Only a change of the aspect list rebuilds the view; every event is still passed to the
		// superclass.
		if (event.getAttribute() == Aspect.class) {
			safeUpdateView();
		}
		super.onDocumentChanged(event);
	}

	protected void restoreState() {
		AspectViewerState state = getAspectViewerState();

		// A missing state passes null, which selectAspect replaces with the first aspect.
		selectAspect(state == null ? null : state.getSelectedAspect());
	}

	protected void selectAspect(Aspect aspect) {
		// Selecting the aspect that is already active only re-syncs the buttons, because clicking
		// a pressed SWT toggle unpresses it; the renderer is not rebuilt.
		if (selectedAspect != null && selectedAspect == aspect) {
			updateButtons();
			return;
		}
		List aspectList = getAspects();
		// An aspect not in the list falls back to the first one. For example, with [A, B] a stored
		// C becomes A, and with an empty list it becomes null.
		if (!aspectList.contains(aspect)) {
			if (aspectList.size() > 0) {
				aspect = (Aspect) aspectList.get(0);
			} else {
				aspect = null;
			}
		}
		this.selectedAspect = aspect;
		updateButtons();
		updateAspect();
	}

	/**
	 * Saves the selected aspect and, if a renderer is live, its state keyed by that aspect, then
	 * returns the state object.
	 */
	protected Object storeState() {
		if (getSubject() == null) {
			return null;
		}
		getAspectViewerState().setSelectedAspect(selectedAspect);
		if (selectedRenderer != null) {
			Object aspectState = selectedRenderer.storeState();
			getAspectViewerState().setAspectRendererState(selectedAspect,
					aspectState);
		}
		return getAspectViewerState();
	}

	protected void updateAspect() {
		// release old aspect stuff
		//
		if (selectedComponent != null) {
			// The previous component is disposed first, and the renderer reference is cleared, so
			// an early return below leaves no stale renderer for storeState.
			selectedComponent.dispose();
		}
		selectedComponent = null;
		selectedRenderer = null;

		// main checks
		//
		if (!(getSubject() instanceof IViewer)) {
			resultLabel.setText(""); //$NON-NLS-1$
			return;
		}

		if (selectedAspect == null) {
			resultLabel.setText(Msg.getString("AspectViewer.NoAspects")); //$NON-NLS-1$
			return;
		}

		// retrieve resource
		//
		Object content = null;
		try {
			content = selectedAspect.getImpl();
		} catch (AspectImplException e) {
			content = e.getLocalizedMessage();
		}

		String label = selectedAspect.getLabel();
		// For example, a label "Outline" and short name "doc1" give "Outline [doc1]".
		resultLabel.setText(label + " ["
				+ ((IViewer) getSubject()).getShortName() + "]");
		selectedRenderer = AspectRendererOutlet.get()
				.lookupRendererFactory(content)
				.createAspectRenderer(Args.createNamed("content", content));
		selectedRenderer.createComponent(selectionComponent);
		selectedComponent = selectedRenderer.getComponent();

		((Control) selectedComponent.getImpl()).setLayoutData(new GridData(
				SWT.FILL, SWT.FILL, true, true));
		((Composite) selectionComponent.getImpl()).layout();

		AspectViewerState viewerState = getAspectViewerState();
		if (viewerState != null) {
			Object aspectState = getAspectViewerState().getAspectRendererState(
					selectedAspect);
			// Restored only after the component exists, so the renderer can apply its saved state
			// to live widgets.
			selectedRenderer.restoreState(aspectState);
		}
	}

	protected void updateButtons() {
		// install new buttons state
		//
		Control[] buttonArray = buttons.getChildren();
		for (int i = 0; i < buttonArray.length; i++) {
			// Identity comparison: exactly the button holding selectedAspect is pressed, and none
			// is when selectedAspect is null.
			if (buttonArray[i].getData() == selectedAspect) {
				((Button) buttonArray[i]).setSelection(true);
			} else {
				((Button) buttonArray[i]).setSelection(false);
			}
		}
	}

	protected void updateView() {
		if (getComponent() == null) {
			return;
		}
		Composite panel = (Composite) getComponent().getImpl();
		if (panel.isDisposed()) {
			return;
		}
		// Redraw is turned off during the rebuild and turned back on in finally, even when the
		// rebuild throws.
		panel.setRedraw(false);
		try {
			createButtons();
			restoreState();
		} finally {
			panel.setRedraw(true);
		}
	}
}
