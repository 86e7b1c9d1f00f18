/*
 * An abstract SWT panel that shows one signature container: a title row with a bold label and a
 * close button, and below it a state area. The constructor makes a pale yellow color and a dispose
 * listener, then builds the header and the state area in that order. The header creates the bold
 * font, and onDispose frees both resources. The state area shows a yellow warning when the
 * container has no validation state; otherwise it hands the container state to the subclass's
 * createVerifiedControl. addPopup lets subclasses attach a context menu, filled from the
 * processor's contributions, to a control and everything inside it.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.ui.SingleObjectSelection;
import com.rentatix.claptz.common.widget.WidgetDefinition;
import com.rentatix.claptz.common.widget.WidgetTools;
import com.rentatix.claptz.tools.ui.swt.IMenuCustomizer;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.digsig.SignatureStateImages;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.cwt.swt.image.ISwtImage;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.action.Action;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * Common ui elements.
 */
public abstract class CommonSignatureContainerComposite extends Composite {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Bold copy of the title label's font, made in createHeader and released in onDispose.
	 */
	private Font boldFont;
	/**
	 * Background shared by the warning and info boxes (RGB 255, 255, 220). It is created before
	 * createStateControl runs, because that step paints with it.
	 */
	private Color colorYellow;
	private final ISignatureContainer container;
	private final IProcessor signatureInfoProcessor;

	public CommonSignatureContainerComposite(Composite parent, int style,
			ISignatureContainer container,
			IProcessor signatureInfoProcessor) {
		super(parent, style);
		// One column, so the header sits above the state area.
		setLayout(new GridLayout(1, false));
		this.container = container;
		this.signatureInfoProcessor = signatureInfoProcessor;
		this.colorYellow = new Color(getDisplay(), 255, 255, 220);

		// SWT does not release Font and Color objects together with the widget, so this listener
		// frees them when the panel is disposed.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
		// These run inside the constructor. A subclass's createVerifiedControl therefore executes
		// before that subclass's own field initializers and constructor body. It can rely only on
		// what this class has already set up.
		createHeader();
		createStateControl();
	}

	/**
	 * Works depth-first, so right-clicking any nested child opens the same menu for this state.
	 * Children added to the control after this call get no menu.
	 */
	protected void addPopup(IValidationState state, Control control) {
		SWTStageTools.createDynamicPopupMenu(control, new StateMenu(state));
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				addPopup(state, children[i]);
			}
		}
	}

	protected void createHeader() {
		Composite compositeTitle = new Composite(this, SWT.NONE);
		compositeTitle.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		GridLayout layoutTitle = new GridLayout(2, false);
		SWTTools.configureLayout(layoutTitle, false);
		compositeTitle.setLayout(layoutTitle);
		Label label = new Label(compositeTitle, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		String title;
		// A detached container is titled with its locator's typed name, with the full name as
		// tooltip. Without a locator, the title uses "unknown" and no tooltip is set.
		if (container.isDetached()) {
			String name = "unknown";
			if (container.getLocator() != null) {
				name = container.getLocator().getTypedName();
				label.setToolTipText(container.getLocator().getFullName());
			}
			title = getLabelExternal(name);
		} else {
			title = getLabelInternal();
		}
		label.setText(title);
		// Takes the name and height from the first font data entry, so the bold font matches the
		// label's current face and size.
		FontData fontData = label.getFont().getFontData()[0];
		boldFont = new Font(getDisplay(), fontData.getName(), fontData
				.getHeight(), SWT.BOLD);
		label.setFont(boldFont);
		WidgetDefinition def = createToolbarWidget();
		// The toolbar fills the second column of the title grid, to the right of the label, which
		// takes the extra width.
		WidgetTools.build(null, compositeTitle, def, null).touchAll();
	}

	protected Control createNotVerifiedControl(Composite parent) {
		// Bordered two-column box: a medium warning icon beside wrapping read-only text, both on
		// the yellow background.
		Composite composite = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		composite.setBackground(colorYellow);
		Label icon = new Label(composite, SWT.NONE);
		ISwtImage warningImage = (ISwtImage) SignatureStateImages.instance()
				.getWarning().getImage(EnumIconSize.MEDIUM);
		icon.setImage(warningImage.getImage(parent.getDisplay()));
		icon.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		icon.setBackground(colorYellow);
		Text label = new Text(composite, SWT.MULTI | SWT.WRAP
				| SWT.READ_ONLY | SWT.NO_FOCUS);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		label.setText(Msg
				.getString("CommonSignatureContainerComposite.ContainerNotVerified")); //$NON-NLS-1$
		label.setBackground(colorYellow);
		return composite;
	}

	protected void createStateControl() {
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		IVSSignatureContainer containerState = VSSignatureContainer
				.getSignatureContainerState(container);
		// A null state means the container has not been verified. In that case the subclass is
		// never asked to render.
		if (containerState == null) {
			Control control = createNotVerifiedControl(composite);
			control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		} else {
			createVerifiedControl(composite, containerState);
		}
	}

	protected WidgetDefinition createToolbarWidget() {
		// The definition nests toolbar, then box, then the close action item, and this toolbar is
		// what createHeader builds.
		WidgetDefinition toolbar = new WidgetDefinition(null);
		toolbar.setComposite(true);
		toolbar.setType("toolitem");
		WidgetDefinition box = new WidgetDefinition(toolbar);
		box.setComposite(true);
		final Action closeAction = new Action() {
			@Override
			public boolean isEnabled(IFunctorCall functorCall) {
				// The close item is enabled only for a detached container, so an internal
				// container cannot be removed from here.
				if (container == null) {
					return false;
				}
				return container.isDetached();
			}

			@Override
			public Object perform(IFunctorCall functorCall) {
				doCloseContainer();
				return null;
			}
		};
		closeAction.setIconName("icons/close");
		closeAction.setLabel(new Message(Msg,
				"CommonSignatureContainerComposite.CloseTip")); //$NON-NLS-1$
		WidgetDefinition.create(box, closeAction);
		return toolbar;
	}

	abstract protected void createVerifiedControl(Composite composite,
			IVSSignatureContainer containerState);

	protected void doCloseContainer() {
		// Finds the signed document that owns this container and removes the container from it.
		ISignedDocument signedDocument = SignedDocument
				.lookupSignedDocument(container);
		signedDocument.removeSignatureContainer(container);
	}

	protected Font getBoldFont() {
		return boldFont;
	}

	protected Color getColorYellow() {
		return colorYellow;
	}

	protected ISignatureContainer getContainer() {
		return container;
	}

	protected String getLabelExternal(String documentName) {
		return Msg.getString(
				"CommonSignatureContainerComposite.External", documentName); //$NON-NLS-1$
	}

	protected String getLabelInternal() {
		return Msg.getString("CommonSignatureContainerComposite.Internal"); //$NON-NLS-1$
	}

	/**
	 * Returns the same processor as getSignatureInfoProcessor. StateMenu calls this public
	 * accessor.
	 */
	public IProcessor getProcessor() {
		return signatureInfoProcessor;
	}

	protected IProcessor getSignatureInfoProcessor() {
		return signatureInfoProcessor;
	}

	protected void onDispose() {
		if (boldFont != null && !boldFont.isDisposed()) {
			boldFont.dispose();
		}
		if (colorYellow != null && !colorYellow.isDisposed()) {
			colorYellow.dispose();
			// Set to null after disposal, so getColorYellow returns null from then on.
			colorYellow = null;
		}
	}

	private class StateMenu implements IMenuCustomizer {
		private final IValidationState state;

		public StateMenu(IValidationState state) {
			this.state = state;
		}

		public void customizeMenu(Menu menu) {
			// Builds the menu each time it opens, with the validation state as the only selected
			// object.
			SingleObjectSelection selection = new SingleObjectSelection(state);
			WidgetContributionTools.customizeMenu(menu,
					getProcessor(), selection);
		}
	}

}
