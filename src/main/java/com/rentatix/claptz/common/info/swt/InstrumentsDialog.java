/*
 * Shows a modal, resizable dialog with a five-column tree of the instruments held by the Stage's
 * instrument registry. Each row gives an instrument's id, name, version, vendor and a license
 * column. Top-level rows come from the registry. Child rows are the instruments a row lists as
 * prerequisites, and they are built only when that row is first expanded. Every real row stores
 * its instrument as item data and gets one data-less placeholder child so the tree shows an expand
 * control. The Expand listener tells placeholders from real rows by that null data.
 */
package com.rentatix.claptz.common.info.swt;

import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.IInstrumentPrerequisite;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class InstrumentsDialog {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The array order must match the column order created in show. The license column is always
	 * the empty string, and name, version and vendor are passed through exactly as getMetaInfo
	 * returns them.
	 */
	protected static void customizeRow(final TreeItem item,
			final IInstrument instrument) {
		String licenseinfo = ""; //$NON-NLS-1$
		final String name = instrument.getMetaInfo("name"); //$NON-NLS-1$
		final String version = instrument.getMetaInfo("version"); //$NON-NLS-1$
		final String vendor = instrument.getMetaInfo("vendor"); //$NON-NLS-1$
		item.setText(new String[] { instrument.getId(), name, version, vendor,
				licenseinfo });
	}

	public static void show() {
		show(null);
	}

	public static void show(final Shell parent) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setLayout(new FillLayout());
		shell.setText(Msg.getString("InfoInstrument.TitleInstruments")); //$NON-NLS-1$
		SWTTools.configureShell(shell);
		shell.setSize(800, 500);
		shell.setLocation(SWTTools.getCenterLocation(shell));
		final Composite contents = new Composite(shell, SWT.NONE);
		contents.setLayout(new GridLayout());
		final Tree tree = new Tree(contents, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		tree.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		tree.setHeaderVisible(true);
		final TreeColumn column1 = new TreeColumn(tree, SWT.LEFT);
		column1.setAlignment(SWT.LEFT);
		column1.setText(Msg.getString("InfoInstrument.LabelInstrumentID")); //$NON-NLS-1$
		column1.setWidth(300);
		final TreeColumn column2 = new TreeColumn(tree, SWT.LEFT);
		column2.setAlignment(SWT.LEFT);
		column2.setText(Msg.getString("InfoInstrument.LabelInstrumentName")); //$NON-NLS-1$
		column2.setWidth(200);
		// setAlignment overrides the alignment style passed to the constructor, so all five
		// columns end up left-aligned.
		final TreeColumn column3 = new TreeColumn(tree, SWT.CENTER);
		column3.setAlignment(SWT.LEFT);
		column3.setText(Msg.getString("InfoInstrument.LabelInstrumentVersion")); //$NON-NLS-1$
		column3.setWidth(50);
		final TreeColumn column4 = new TreeColumn(tree, SWT.RIGHT);
		column4.setAlignment(SWT.LEFT);
		column4.setText(Msg.getString("InfoInstrument.LabelInstrumentVendor")); //$NON-NLS-1$
		column4.setWidth(200);
		final TreeColumn column5 = new TreeColumn(tree, SWT.RIGHT);
		column5.setAlignment(SWT.LEFT);
		column5.setText(Msg
				.getString("InfoInstrument.LabelInstrumentLicenseInfo")); //$NON-NLS-1$
		column5.setWidth(80);
		final IInstrument[] instruments = Stage.get().getInstrumentRegistry()
				.getInstruments();
		for (int i = 0; i < instruments.length; i++) {
			final IInstrument instrument = instruments[i];
			final TreeItem item = new TreeItem(tree, SWT.NONE);
			customizeRow(item, instrument);
			item.setData(instrument);
			// add a dummy to allow lazy load
			new TreeItem(item, SWT.NONE);
		}
		tree.addListener(SWT.Expand, new Listener() {
			public void handleEvent(final Event event) {
				final TreeItem root = (TreeItem) event.item;
				final TreeItem[] items = root.getItems();
				// Returns at the first child that carries data, meaning the row was already
				// filled; otherwise it disposes the placeholder. For example, on the first
				// expansion items holds [placeholder], whose data is null, so it is disposed and
				// the prerequisites are added. On a later expansion items[0] holds an instrument,
				// so the listener returns without changes. A row with no prerequisites loses its
				// placeholder and ends with no children.
				for (int i = 0; i < items.length; i++) {
					if (items[i].getData() != null) {
						return;
					}
					items[i].dispose();
				}
				final IInstrument master = (IInstrument) root.getData();
				final IInstrumentPrerequisite[] prereqs = master
						.getPrerequisites();
				for (int i = 0; i < prereqs.length; i++) {
					final IInstrument instrument = prereqs[i].getInstrument();
					// Each prerequisite row gets its own placeholder, so chains of prerequisites
					// expand level by level, and one instrument can appear under several parents.
					final TreeItem item = new TreeItem(root, SWT.NONE);
					customizeRow(item, instrument);
					item.setData(instrument);
					// add a dummy to allow lazy load
					new TreeItem(item, SWT.NONE);
				}
			}
		});
		final Button button = new Button(contents, SWT.PUSH);
		GridData gridData = new GridData(SWT.RIGHT, SWT.NONE, true, false);
		gridData.minimumWidth = 100;
		button.setLayoutData(gridData);
		button.setText(IDialogConstants.CLOSE_LABEL);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				shell.dispose();
			}
		});
		shell.open();
	}

}
