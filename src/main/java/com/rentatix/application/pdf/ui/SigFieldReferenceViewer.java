/*
 * Lets the user choose where a signature goes: one of the document's unsigned, writable signature
 * fields, a new visible field with a rectangle and a page range, or a new invisible field. Each
 * radio button carries in its data the IFieldReference it stands for, and selectButton turns that
 * reference into the value. basicUpdateView goes the other way and selects the button whose data
 * is the very instance held as the value. For that reason basicSetValue maps any incoming
 * reference onto one of these cached instances. The rectangle and range viewers edit
 * refNewVisible, which basicUpdateModel and basicUpdateView keep in step with them.
 */
package com.rentatix.application.pdf.ui;

import de.obvara.pdf.design.tools.MultiPageSelector;
import de.obvara.pdf.design.widget.ExistingFieldReference;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.design.widget.NewFieldReference;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.signature.common.PDSignatureTools;
import de.obvara.swt.viewer.common.RangeViewer;
import de.obvara.swt.viewer.common.RectangleViewer;
import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.enumeration.common.EnumDistanceUnit;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.range.IRangeContext;
import de.obvara.tools.swt.SWTTools;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SigFieldReferenceViewer extends Viewer<IFieldReference> {

	protected static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Built on first use by getFreePositions and then reused, so fields added to the document
	 * afterwards do not appear.
	 */
	private List<IFieldReference> freePositions;

	private Button invisibleFieldButton;

	private List<Button> radioButtons;

	private Button selectedButton = null;

	private Button visibleFieldButton;

	/**
	 * Created only when there is no range context and null otherwise, so every use checks it.
	 */
	private RectangleViewer cRect;

	private IRangeContext rangeContext;

	private PDDocument document;

	/**
	 * setDocument creates both new references. They are stored in button data, so they must exist
	 * before createNewFieldControl runs.
	 */
	private NewFieldReference refNewInvisible;

	private NewFieldReference refNewVisible;

	private RangeViewer cRange;

	protected SigFieldReferenceViewer(Composite parent, int style,
			Object... args) {
		super(parent, style, args);
	}

	public SigFieldReferenceViewer(Composite parent, int style,
			PDDocument document, IRangeContext rangeContext) {
		// The document and range context travel as constructor arguments and are read back in
		// initMemberVariables.
		super(parent, style, document, rangeContext);
	}

	@Override
	protected void basicSetValue(IFieldReference newValue) {
		// References equal to a free position map to that cached instance. A new visible reference has
		// its unit, pages and rectangle copied into refNewVisible, so the value stays the instance
		// held by the visible-field button. A new invisible one maps to refNewInvisible. Anything
		// else becomes null.
		IFieldReference findByValue = null;
		// The loop does not stop at the first hit, so with duplicates the last equal entry is
		// taken.
		for (IFieldReference fieldRef : freePositions) {
			if (fieldRef.equals(newValue)) {
				findByValue = fieldRef;
			}
		}
		// A new visible reference must be a NewFieldReference, or the casts below throw
		// ClassCastException.
		if ((findByValue == null) && (newValue != null) && newValue.isNew()) {
			if (newValue.isVisible()) {
				findByValue = refNewVisible;
				refNewVisible.setDistanceUnit(((NewFieldReference) newValue)
						.getDistanceUnit());
				refNewVisible.setPageSelector(((NewFieldReference) newValue)
						.getPageSelector());
				refNewVisible.setRectScaled(((NewFieldReference) newValue)
						.getRectScaled());
			} else {
				findByValue = refNewInvisible;
			}
		}
		super.basicSetValue(findByValue);
	}

	@Override
	protected void basicUpdateModel() {
		// Copies the widget state into refNewVisible: cRect's unit, position and size, and the
		// range text parsed into a MultiPageSelector against the current range context. This
		// happens whether or not the visible button is selected.
		super.basicUpdateModel();
		if (refNewVisible != null) {
			if (cRect != null) {
				EnumDistanceUnit distanceUnit = cRect.getDistanceUnit();
				refNewVisible.setDistanceUnit(distanceUnit);
				// The SWT rectangle's x and y become the scaled position and its width and height
				// the scaled size, so all four are whole numbers.
				Rectangle orgSize = cRect.getValue();
				Point2D.Double locationMm = new Point2D.Double(orgSize.x,
						orgSize.y);
				refNewVisible.setPositionScaled(locationMm);
				Point2D.Double sizeMm = new Point2D.Double(orgSize.width,
						orgSize.height);
				refNewVisible.setSizeScaled(sizeMm);
			}
			if (cRange != null) {
				String value = cRange.getValue();
				MultiPageSelector selector = new MultiPageSelector(value,
						getRangeContext());
				refNewVisible.setPageSelector(selector);
			}
		}
	}

	@Override
	protected void basicUpdateView() {
		super.basicUpdateView();
		// getValue runs updateModel first, so pending edits in the rectangle and range viewers
		// reach refNewVisible before they are written back below.
		IFieldReference value = getValue();
		// find the matching button
		Button toSelect = null;
		// Matching is by identity. If no button matches, the loop ends on the last button added,
		// the invisible-field one, and that button is selected.
		for (Iterator<Button> it = radioButtons.iterator(); it.hasNext();) {
			toSelect = it.next();
			if (value == toSelect.getData()) {
				break;
			}
		}
		if (toSelect != null) {
			selectButton(toSelect);
			toSelect.setFocus();
		}
		// update the location and range stuff
		if (refNewVisible != null) {
			if (cRect != null) {
				// The int casts truncate fractional values; for example, 100.7 becomes 100.
				Rectangle2D orgSize = refNewVisible.getRectScaled();
				Rectangle location = new Rectangle((int) orgSize.getX(),
						(int) orgSize.getY(), (int) orgSize.getWidth(),
						(int) orgSize.getHeight());
				cRect.setValue(location);
				cRect.setDistanceUnit(refNewVisible.getDistanceUnit());
			}
			if (cRange != null) {
				// A missing page selector is shown as current.
				if (refNewVisible.getPageSelector() == null) {
					cRange.setValue("current"); //$NON-NLS-1$
				} else {
					cRange.setValue(refNewVisible.getPageSelector().asString());
				}
			}
		}
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Column one holds headings and empty spacer labels, and column two holds the radio
		// buttons and editors, so every row needs two cells.
		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		gridLayout.horizontalSpacing = 20;
		panel.setLayout(gridLayout);
		// The list must exist before both create methods add to it. Its order (existing fields,
		// then visible, then invisible) decides the fallback in basicUpdateView.
		radioButtons = new ArrayList<Button>();
		createExistingFieldsControl(panel);
		createNewFieldControl(panel);
		return panel;
	}

	protected void createExistingFieldsControl(Composite panel) {
		Label label = new Label(panel, SWT.NONE);
		label.setText(Msg
				.getString("SigFieldReferenceViewer.ExistingFieldsLabel")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		// With no free fields, a notice fills the second cell and no existing-field buttons are
		// made.
		if (getFreePositions().isEmpty()) {
			Label noLabel = new Label(panel, SWT.NONE);
			noLabel.setText(Msg
					.getString("SigFieldReferenceViewer.NoFreeFieldsLabel")); //$NON-NLS-1$
			noLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
		} else {
			Button lastButton = null;
			Button button;
			for (IFieldReference fieldRef : getFreePositions()) {
				// From the second field on, an empty label fills column one so the button lands
				// below the previous one.
				if (lastButton != null) {
					Label m = new Label(panel, SWT.NONE);
					m.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false,
							false));
				}
				button = new Button(panel, SWT.RADIO);
				button.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
				// The text is the reference's tip when it supports presentation, otherwise its
				// string form.
				if (fieldRef instanceof IPresentationSupport) {
					button.setText(((IPresentationSupport) fieldRef).getTip());
				} else {
					button.setText(String.valueOf(fieldRef));
				}
				// The data ties the button to its reference, which both selectButton and
				// basicUpdateView rely on.
				button.setData(fieldRef);
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						selectButton((Button) e.widget);
					}
				});
				radioButtons.add(button);
				lastButton = button;
			}
		}
	}

	protected void createNewFieldControl(Composite panel) {
		Label l = new Label(panel, SWT.NONE);
		l.setText(Msg.getString("SigFieldReferenceViewer.NewFieldsLabel")); //$NON-NLS-1$
		l.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

		visibleFieldButton = new Button(panel, SWT.RADIO);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.TOP, true, false);
		visibleFieldButton.setLayoutData(gridData);
		visibleFieldButton.setText(Msg
				.getString("SigFieldReferenceViewer.NewVisibleFieldLabel")); //$NON-NLS-1$
		visibleFieldButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectButton((Button) e.widget);
			}
		});
		// refNewVisible must already be set here; otherwise this button would carry a null
		// reference.
		visibleFieldButton.setData(refNewVisible);
		radioButtons.add(visibleFieldButton);
		// Without a range context, a rectangle editor and a range editor follow. With one, a
		// description takes the rectangle editor's place and only the range editor stays.
		if (getRangeContext() == null) {
			// Each empty label fills column one so the next editor sits in column two under the
			// radio button.
			Label m = new Label(panel, SWT.NONE);

			cRect = new RectangleViewer(panel, SWT.NONE, true);
			GridData cRectLayoutData = new GridData(SWT.FILL, SWT.CENTER, true,
					false);
			cRectLayoutData.horizontalIndent = 20;
			cRect.getControl().setLayoutData(cRectLayoutData);

			m = new Label(panel, SWT.NONE);

			cRange = new RangeViewer(panel, SWT.NONE, 23);
			cRange.setRangeContext(getRangeContext());
			GridData cRangeLayoutData = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			cRangeLayoutData.horizontalIndent = 20;
			cRange.getControl().setLayoutData(cRangeLayoutData);
		} else {
			Label m = new Label(panel, SWT.NONE);
			Label description = new Label(panel, SWT.WRAP);
			description
					.setText(Msg
							.getString("SigFieldReferenceViewer.NewVisibleFieldDescription")); //$NON-NLS-1$
			GridData dGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
			dGridData.horizontalIndent = 20;
			description.setLayoutData(dGridData);

			m = new Label(panel, SWT.NONE);

			cRange = new RangeViewer(panel, SWT.NONE, 31);
			cRange.setRangeContext(getRangeContext());
			GridData cRangeLayoutData = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			cRangeLayoutData.horizontalIndent = 20;
			cRange.getControl().setLayoutData(cRangeLayoutData);
		}

		l = new Label(panel, SWT.NONE);

		invisibleFieldButton = new Button(panel, SWT.RADIO);
		gridData = new GridData(SWT.BEGINNING, SWT.TOP, true, false);
		invisibleFieldButton.setLayoutData(gridData);
		invisibleFieldButton.setText(Msg
				.getString("SigFieldReferenceViewer.NewInvisibleFieldLabel")); //$NON-NLS-1$
		invisibleFieldButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectButton((Button) e.widget);
			}
		});
		invisibleFieldButton.setData(refNewInvisible);
		radioButtons.add(invisibleFieldButton);
	}

	@Override
	protected IFieldReference defaultValue() {
		// A value that is not set falls back to the new invisible field.
		return refNewInvisible;
	}

	public PDDocument getDocument() {
		return document;
	}

	protected List<IFieldReference> getFreePositions() {
		// Collects the document's unsigned signature fields once, skipping read-only ones, and
		// wraps each as an existing reference. It reads getDocument, so setDocument must have run
		// first.
		if (freePositions == null) {
			freePositions = new ArrayList<IFieldReference>();
			for (PDAFSignatureField field : (List<PDAFSignatureField>) (List) PDSignatureTools
					.getUnsignedFields(getDocument())) {
				if (field.isReadOnly())
					continue;
				freePositions.add(new ExistingFieldReference(field, null));
			}
		}
		return freePositions;
	}

	public IRangeContext getRangeContext() {
		return rangeContext;
	}

	@Override
	public IFieldReference getValue() {
		// updateModel runs before the read, so callers see the latest rectangle and range edits.
		updateModel();
		return (IFieldReference) super.getValue();
	}

	@Override
	protected void initMemberVariables(Object... args) {
		super.initMemberVariables(args);
		// The document is the required first argument and the range context an optional second.
		// setDocument must come before setRangeContext, because the latter writes a page selector
		// into refNewVisible, which setDocument creates.
		if (args.length < 1) {
			throw new IllegalArgumentException("document missing"); //$NON-NLS-1$
		}
		setDocument((PDDocument) args[0]);
		if (args.length > 1) {
			setRangeContext((IRangeContext) args[1]);
		}
	}

	protected void selectButton(Button button) {
		// Every radio is cleared before the chosen one is set, so only one stays selected across
		// the whole panel.
		for (Iterator<Button> it = radioButtons.iterator(); it.hasNext();) {
			Button b = it.next();
			b.setSelection(false);
		}
		button.setSelection(true);
		selectedButton = button;
		// The rectangle and range editors are enabled only while the new-visible button is
		// selected.
		if (cRect != null) {
			cRect.setEnabled(selectedButton == visibleFieldButton);
		}
		if (cRange != null) {
			cRange.setEnabled(selectedButton == visibleFieldButton);
		}
		// The call goes through basicSetValue, so the button's reference is mapped onto its cached
		// instance.
		basicSetValue((IFieldReference) button.getData());
	}

	protected void setDocument(PDDocument document) {
		this.document = document;
		// Each call replaces both new references, so buttons created earlier would keep the old
		// instances. The visible one starts at position 100, 100 with size 100, 100 in scaled
		// units.
		refNewInvisible = new NewFieldReference(getDocument(),
				"Sig"); //$NON-NLS-1$
		refNewVisible = new NewFieldReference(getDocument(),
				"Sig"); //$NON-NLS-1$
		refNewVisible.setVisible(true);
		refNewVisible.setPositionScaled(new Point2D.Float(100, 100));
		refNewVisible.setSizeScaled(new Point2D.Float(100, 100));
	}

	protected void setRangeContext(IRangeContext rangeContext) {
		this.rangeContext = rangeContext;
		if (cRange != null) {
			cRange.setRangeContext(rangeContext);
		}
		// A null context selects the first page and a non-null one the current page. That selector
		// is also the starting text that basicUpdateView puts into cRange.
		if (rangeContext == null) {
			refNewVisible
					.setPageSelector(new MultiPageSelector(
							"first", //$NON-NLS-1$
							rangeContext));
		} else {
			refNewVisible
					.setPageSelector(new MultiPageSelector(
							"current", //$NON-NLS-1$
							rangeContext));
		}
	}

}
