/*
 * Preferences page for where a signed PDF is written: a checkbox to replace the output path, a
 * path template field with a palette of insertable variables, and a numeric limit for the
 * temporary locator. basicUpdateView fills the widgets from the wizard factory's destination
 * arguments and from the PDF signer factory singleton. pageCommit writes the path settings to the
 * "destinationArgs" preferences node and the limit back to the singleton. createControl must have
 * built the widgets before either of these runs, since both use the fields directly.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.method.pdf.signing.PDFDocumentSignerFactory;

import de.obvara.swt.viewer.common.IntegerViewer;
import de.obvara.swt.viewer.common.TextVariableDecorator;
import de.obvara.swt.viewer.common.TextViewer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.swt.GridLayoutTools;
import de.obvara.tools.swt.LayoutConstants;
import de.obvara.tools.template.model.TaggedStringPaletteContainer;
import de.obvara.tools.template.model.TaggedStringPaletteExpression;
import de.obvara.tools.template.model.TaggedStringPaletteNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LocatorPage extends CommonPreferencesPage {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private TextVariableDecorator outputFilePathTemplateDecorator;

	private TextViewer outputFilePathTemplate;

	private Button changeOutputFilePath;

	private IntegerViewer tempLocatorSizeLimit;

	/**
	 * Default template used when no locator is stored; with "/" as the system file separator it
	 * reads ${file.path}/${file.basename}_signed.${file.extension}.
	 */
	private static final String DEFAULT_PATH = "${file.path}"
			+ System.getProperty("file.separator")
			+ "${file.basename}_signed.${file.extension}";

	public LocatorPage() {
		super();
	}

	/**
	 * The outer single-column composite stacks a two-column block for the checkbox and template
	 * row, an empty label as a spacer, and a two-column block for the size limit.
	 */
	protected void createControl(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);
		GridLayoutTools.applyLayout(result, 1, false);
		Composite fileName = new Composite(result, SWT.NONE);
		GridLayoutTools.applyLayout(fileName, 2, false);
		createReplaceFilePath(fileName);
		createFileNameAppend(fileName);

		new Label(result, SWT.NONE);
		Composite tempLocator = new Composite(result, SWT.NONE);
		GridLayoutTools.applyLayout(tempLocator, 2, false);
		createTempLocatorSizeLimit(tempLocator);

		setControl(result);
	}

	private void createReplaceFilePath(Composite result) {
		changeOutputFilePath = new Button(result, SWT.CHECK);
		// Spans both columns so the checkbox sits on its own row above the label and template
		// field.
		changeOutputFilePath.setLayoutData(new GridData(SWT.NONE, SWT.NONE,
				false, false, 2, 1));
		String replacePath = Msg.getString("LocatorPage.replacePath"); //$NON-NLS-1$
		changeOutputFilePath.setText(replacePath);
	}

	private void createFileNameAppend(Composite result) {
		Label outputFilePathTemplLabel = new Label(result, SWT.NONE);
		outputFilePathTemplLabel.setText(Msg
				.getString("LocatorPage.appendfilename")); //$NON-NLS-1$
		outputFilePathTemplateDecorator = new TextVariableDecorator(result,
				SWT.NONE);
		outputFilePathTemplateDecorator.setTextVariableRoot(textVariablesFile());
		outputFilePathTemplateDecorator.setLayoutData(new GridData(SWT.FILL,
				SWT.NONE, true, false));
		// The text field is created inside the decorator's container rather than in result, so it
		// lives within the decorator, which fills the grid cell beside the label.
		outputFilePathTemplate = new TextViewer(
				outputFilePathTemplateDecorator.getContainer(), SWT.BORDER);
	}

	protected void createTempLocatorSizeLimit(Composite parent) {
		new Label(parent, SWT.NONE).setText(Msg
				.getString("LocatorPage.tempLocatorSizeLimit.label.text")); //$NON-NLS-1$
		tempLocatorSizeLimit = new IntegerViewer(parent, SWT.BORDER
				| SWT.RIGHT);
		tempLocatorSizeLimit.getText().setToolTipText(
				Msg.getString("LocatorPage.tempLocatorSizeLimit.text.toolTipText"));
		GridData gridData = new GridData(SWT.NONE, SWT.NONE, true, false);
		// A small fixed width hint keeps the numeric field narrow even though it may grab
		// horizontal space.
		gridData.widthHint = LayoutConstants.getSmallEntryFieldWidth();
		tempLocatorSizeLimit.getControl().setLayoutData(gridData);
	}

	/**
	 * Builds the palette tree offered by the template decorator: three groups, System, File
	 * environment and File template, under one root. Each node is created with its parent
	 * container as the first argument and is not kept anywhere else; only root is returned.
	 */
	private TaggedStringPaletteNode textVariablesFile() {
		TaggedStringPaletteContainer root = new TaggedStringPaletteContainer(
				"root");
		TaggedStringPaletteContainer systemNode = new TaggedStringPaletteContainer(
				root, "System");
		new TaggedStringPaletteExpression(systemNode, "system.millis");
		new TaggedStringPaletteExpression(systemNode, "system.counter");
		new TaggedStringPaletteExpression(systemNode,
				"system.counters.YourCounter");
		TaggedStringPaletteContainer env = new TaggedStringPaletteContainer(
				root, "File environment");
		new TaggedStringPaletteExpression(env, "environment.basedir");
		new TaggedStringPaletteExpression(env, "environment.workingdir");
		new TaggedStringPaletteExpression(env, "environment.profiledir");
		new TaggedStringPaletteExpression(env, "environment.tempdir");
		TaggedStringPaletteContainer file = new TaggedStringPaletteContainer(
				root, "File template");
		new TaggedStringPaletteExpression(file, "file.basename");
		new TaggedStringPaletteExpression(file, "file.path");
		new TaggedStringPaletteExpression(file, "file.name");
		new TaggedStringPaletteExpression(file, "file.extension");
		return root;
	}

	@Override
	protected PDFDocumentSignerWizardFactory getPreferencesSupport() {
		// Looks the factory up by its class name and casts it, so the registered factory must be
		// of that type or a ClassCastException follows.
		return (PDFDocumentSignerWizardFactory) WizardTools
				.lookupWizardFactory("com.rentatix.security.method.pdf.signing.ui.PDFDocumentSignerWizardFactory");
	}

	@Override
	protected boolean pageCommit() {
		IPreferences prefs = getPreferences().node("destinationArgs");
		prefs.put("locator", (String) outputFilePathTemplate.getValue());
		prefs.putBoolean("changeOutputLocator",
				changeOutputFilePath.getSelection());
		PDFDocumentSignerFactory.getInstance().setPrefsTempLocatorMaxMemoryMb(
				tempLocatorSizeLimit.longValue());
		return super.pageCommit();
	}

	@Override
	protected void basicUpdateView() {
		super.basicUpdateView();
		IArgs args = getPreferencesSupport().getDestinationArgs();
		outputFilePathTemplate.setValue(ArgTools.getString(args,
				"locator", DEFAULT_PATH));
		changeOutputFilePath.setSelection(ArgTools.getBool(args,
				"changeOutputLocator", false));
		tempLocatorSizeLimit.setValue(PDFDocumentSignerFactory.getInstance()
				.getPrefsTempLocatorMaxMemoryMb());
	}

}
