/*
 * Edits a decoration argument map (IArgs) that holds a template text, an icon locator, a block
 * layout id and layout options for both text and icon. basicUpdateView copies the args into the
 * widgets, and basicUpdateModel writes the widget state back into the same args object. getValue
 * runs updateModel first, so callers get the current widget state. createControl must build every
 * widget before either update method runs, because both use the fields it assigns.
 */
package com.rentatix.security.method.pdf.signing.decorator.ui;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.application.pdf.ui.PDFormImageSelector;

import de.obvara.swt.viewer.common.Viewer;
import de.obvara.swt.viewer.layout.LayoutOptionsViewer;
import de.obvara.swt.viewer.template.TemplateViewer;
import de.obvara.tools.enumeration.common.EnumBlockLayout;
import de.obvara.tools.enumeration.common.LayoutOptions;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ExpandingLocatorFactory;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * A viewer for the image- and label decoration values.
 */
public class ExtendedDecoratorArgsViewer extends Viewer<IArgs> {

	private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Keys for the template text, icon locator and layout id; ARG_TEXT and ARG_ICON are also the
	 * key arguments handed to toArgs and fromArgs for the matching LayoutOptions.
	 */
	public static final String ARG_TEXT = "text";
	public static final String ARG_ICON = "icon";
	public static final String ARG_LAYOUT = "layout";
	
	/**
	 * Assigned only while createControl builds the widgets, so they stay null until the control
	 * exists.
	 */
	private LayoutOptionsViewer iconOptionsControl;
	private LayoutOptionsViewer textOptionsControl;
	private TemplateViewer textTemplateViewer;
	private ComboViewer layoutCombo;
	private PDFormImageSelector imageSelector;

	public ExtendedDecoratorArgsViewer(Composite parent, int style) {
		super(parent, style);
	}

	protected ExtendedDecoratorArgsViewer(Composite parent, int style,
			Object... args) {
		super(parent, style, args);
	}

	/**
	 * Writes into the current args in place: the template text, the selected EnumBlockLayout's id,
	 * the image selector's locator, then each LayoutOptions value. The cast holds because the
	 * combo's input is EnumBlockLayout.META.
	 */
	@Override
	protected void basicUpdateModel() {
		super.basicUpdateModel();
		IArgs args = basicGetValue();
		args.put(ARG_TEXT, textTemplateViewer.getStringValue());
		EnumBlockLayout layout = (EnumBlockLayout) ((IStructuredSelection) layoutCombo
				.getSelection()).getFirstElement();
		args.put(ARG_LAYOUT, layout.getId());
		ILocator iconLocator = imageSelector.getValue();
		args.put(ARG_ICON, iconLocator);
		textOptionsControl.getValue().toArgs(args, ARG_TEXT);
		iconOptionsControl.getValue().toArgs(args, ARG_ICON);
	}

	/**
	 * Each LayoutOptions starts as a new object, so any setting that fromArgs leaves untouched
	 * keeps the constructor default rather than a value shown earlier.
	 */
	@Override
	protected void basicUpdateView() {
		super.basicUpdateView();
		IArgs args = basicGetValue();
		layoutCombo.setSelection(new StructuredSelection(getLayout()));
		LayoutOptions textOptions = new LayoutOptions();
		textOptions.fromArgs(args, ARG_TEXT);
		textOptionsControl.setValue(textOptions);
		LayoutOptions iconOptions = new LayoutOptions();
		iconOptions.fromArgs(args, ARG_ICON);
		iconOptionsControl.setValue(iconOptions);

		String text = getText();
		textTemplateViewer.setStringValue(text);
		imageSelector.setValue(getIcon());
	}

	/**
	 * Builds a one-column area with three rows: the text group, the icon group and a layout bar.
	 * Each group has two columns, 10 pixels apart, with an editor on the left and its top-aligned
	 * LayoutOptionsViewer on the right.
	 */
	@Override
	protected Control createControl(Composite parent, int style) {
		final Composite content = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		content.setLayout(layout);

		// Top group: Decoration text
		Group fieldTextGroup = new Group(content, SWT.NONE);
		fieldTextGroup.setText(Msg
				.getString("ExtendedDecoratorArgsViewer.LabelTextGroup"));
		fieldTextGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		layout.horizontalSpacing = 10;
		fieldTextGroup.setLayout(layout);
		createTextPanel(fieldTextGroup);

		// Bottom Group: Image options
		Group fieldIconGroup = new Group(content, SWT.NONE);
		fieldIconGroup.setText(Msg
				.getString("ExtendedDecoratorArgsViewer.LabelIconGroup"));
		fieldIconGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));

		layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		layout.horizontalSpacing = 10;
		fieldIconGroup.setLayout(layout);
		createIconPanel(fieldIconGroup);

		// Layouting bar at the bottom
		Composite layoutBar = new Composite(content, SWT.NONE);
		layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		layoutBar.setLayout(layout);
		layoutBar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		Label label = new Label(layoutBar, SWT.NONE);
		label.setText(Msg.getString("ExtendedDecoratorArgsViewer.LabelLayout"));

		Combo combo = new Combo(layoutBar, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		layoutCombo = new ComboViewer(combo);
		layoutCombo.setContentProvider(new EnumerationContentProvider());
		layoutCombo.setLabelProvider(new EnumerationLabelProvider());
		layoutCombo.setInput(EnumBlockLayout.META);

		return content;
	}

	/**
	 * The image selector gets its own nested composite in the group's first column; the options
	 * viewer is added to the group itself, so it sits in the second column.
	 */
	protected void createIconPanel(Composite parent) {
		Composite group = new Composite(parent, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		group.setLayout(layout);

		imageSelector = new PDFormImageSelector(group, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Asks for a 150 by 150 pixel image area, while the fill flags let it grow with the group.
		gridData.widthHint = 150;
		gridData.heightHint = 150;
		imageSelector.getControl().setLayoutData(gridData);

		iconOptionsControl = new LayoutOptionsViewer(parent, SWT.NONE, true);
		iconOptionsControl.getControl().setLayoutData(
				new GridData(SWT.RIGHT, SWT.TOP, false, false));
	}

	protected void createTextPanel(Group group) {
		textTemplateViewer = new TemplateViewer(group, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.minimumWidth = 150;
		textTemplateViewer.getControl().setLayoutData(gridData);

		textOptionsControl = new LayoutOptionsViewer(group, SWT.NONE, false);
		textOptionsControl.getControl().setLayoutData(
				new GridData(SWT.RIGHT, SWT.TOP, false, false));
	}

	/**
	 * Reads ARG_ICON as a locator, defaulting to null, through an ExpandingLocatorFactory built
	 * over the application locator factory and the shared TemplateEvaluator.
	 */
	protected ILocator getIcon() {
		ExpandingLocatorFactory locatorFactory = new ExpandingLocatorFactory(
				ApplicationLocatorFactory.get(), TemplateEvaluator.get(), null);

		return ArgTools.getLocator(basicGetValue(), ARG_ICON, null,
				locatorFactory);
	}

	/**
	 * Looks up the EnumBlockLayout item by the id that basicUpdateModel stores under ARG_LAYOUT.
	 */
	protected EnumBlockLayout getLayout() {
		return (EnumBlockLayout) ArgTools.getEnumItem(basicGetValue(),
				EnumBlockLayout.META, ARG_LAYOUT);
	}

	protected String getText() {
		return ArgTools.getString(basicGetValue(), ARG_TEXT, null);
	}

	/**
	 * Calls updateModel before returning, so a caller gets the args after the widget state has
	 * been written back.
	 */
	@Override
	public IArgs getValue() {
		updateModel();
		return super.getValue();
	}

	/**
	 * Reads the widget, not the args, so it reflects edits that have not yet been written back.
	 */
	protected boolean isTextSelected() {
		return !StringTools.isEmpty(textTemplateViewer.getStringValue());
	}
}
