/*
 * A preference page that lists the registered timestamp services, with add, edit and delete
 * actions. Changes are staged in a working list and in pending insert, delete and update sets.
 * Only pageCommit writes those sets through the instrument's extension point and into
 * TimestampServiceRegistry. initializeValues reloads the list from the registry and empties the
 * pending sets; pageApply calls it after the base apply succeeds. Edit and delete are enabled only
 * while a list entry is selected.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.InstrumentTools;
import com.rentatix.security.app.timestamp.http.HTTPTimestampService;
import com.rentatix.security.app.timestamp.http.HTTPTimestampServiceDialog;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.PresentationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TimestampServicePreferencePage extends CommonPreferencesPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Extension point id under which pageCommit inserts, deletes and updates service objects.
	 */
	protected static final String SERIALIZE_EXTENSIONPOINT = "com.rentatix.security.timestamp.services"; //$NON-NLS-1$

	/**
	 * Id of the instrument that pageCommit looks up or creates to persist services.
	 */
	protected static final String SERIALIZE_INSTRUMENT = "update.com.cabaret.security.app.timestamp"; //$NON-NLS-1$

	private Button addButton;
	private Button deleteButton;
	/**
	 * Services removed since the last load. Because these are sets, repeating an action on the
	 * same service records it only once.
	 */
	private Set<ITimestampService> deletes = new HashSet<ITimestampService>();
	private Button editButton;
	private ListViewer elementList;
	private Set<ITimestampService> inserts = new HashSet<ITimestampService>();
	/**
	 * Working copy shown in the list. It is replaced, not cleared, on each initializeValues.
	 */
	private List<ITimestampService> services;
	private Set<ITimestampService> updates = new HashSet<ITimestampService>();

	public TimestampServicePreferencePage() {
		this(Msg.getString("TimestampServicePreferencePage.title")); //$NON-NLS-1$
	}

	public TimestampServicePreferencePage(String title) {
		super(title);
	}

	public void createControl(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		setControl(page);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		page.setLayout(layout);

		// the list viewer with the data
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(
				page, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		// The list spans three rows so the three buttons stack beside it in the second column.
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
		elementList = new ListViewer(list);
		elementList.setContentProvider(new ArrayContentProvider());
		elementList.setLabelProvider(new PresentationLabelProvider(parent
				.getDisplay()));
		elementList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateOnSelectionChanged();
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				elementEdit();
			}
		});
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The Delete key removes the selected entry. Setting doit to false stops further
				// handling of the key.
				if (SWT.DEL == e.character) {
					elementDelete();
					e.doit = false;
				}
			}
		});
		list.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Return opens the editor for the selection. Setting doit to false cancels the
				// traversal, which would otherwise reach the page's default button.
				if (SWT.TRAVERSE_RETURN == e.detail) {
					elementEdit();
					e.doit = false;
				}
			}
		});
		// buttons for the list
		addButton = new Button(page, SWT.NONE);
		addButton.setText(Msg
				.getString("TimestampServicePreferencePage.labelAdd")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementAdd();
			}
		});
		addButton
				.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		editButton = new Button(page, SWT.NONE);
		editButton.setText(Msg
				.getString("TimestampServicePreferencePage.labelEdit")); //$NON-NLS-1$
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementEdit();
			}
		});
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		deleteButton = new Button(page, SWT.NONE);
		deleteButton.setText(Msg
				.getString("TimestampServicePreferencePage.labelRemove")); //$NON-NLS-1$
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementDelete();
			}
		});
		deleteButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
				false));
		// an optional note
		{
			// The note spans both columns below the list and buttons. The wrapping text label
			// takes the spare width so long notes break across lines.
			Composite exampleComposite = new Composite(page, SWT.NONE);
			layout = new GridLayout(2, false);
			SWTTools.configureLayout(layout, false);
			exampleComposite.setLayout(layout);
			GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false,
					2, 1);
			exampleComposite.setLayoutData(layoutData);
			// label.Note:
			Label label = new Label(exampleComposite, SWT.NONE);
			label.setText(Msg.getString("TimestampServicePreferencePage.NoteLabel")); //$NON-NLS-1$
			label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			// text.Note....
			label = new Label(exampleComposite, SWT.WRAP);
			label.setText(Msg.getString("TimestampServicePreferencePage.NoteText")); //$NON-NLS-1$
			label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		}

		// ready initializing the page
		initializeValues();
	}

	/**
	 * Only HTTPTimestampService instances can be edited here, because of the cast. The dialog's
	 * commitValues writes straight into the passed object, so an existing entry changes in place
	 * and is queued for persistence afterwards. Returns true only when the dialog closes with OK.
	 */
	protected boolean editService(ITimestampService service) {
		int buttonCode = new HTTPTimestampServiceDialog(
				getShell(),
				Msg.getString("TimestampServicePreferencePage.titleEditor"), (HTTPTimestampService) service) //$NON-NLS-1$
				.open();
		return buttonCode == Dialog.OK;
	}

	protected void elementAdd() {
		// A fresh service joins the list and the insert set only if the dialog returns OK. Cancel
		// discards it.
		HTTPTimestampService service = new HTTPTimestampService();
		if (!editService(service)) {
			return;
		}
		services.add(service);
		inserts.add(service);
		updateList();
		// Selecting the new entry lets updateButtons enable edit and delete for it right away.
		elementList.setSelection(new StructuredSelection(service));
		updateButtons();
	}

	/**
	 * delete the selected service in the user interface
	 */
	protected void elementDelete() {
		IStructuredSelection selection = (IStructuredSelection) elementList
				.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		ITimestampService service = (ITimestampService) selection
				.getFirstElement();
		services.remove(service);
		// Example: add service S, then delete it before committing. S then sits in both inserts
		// and deletes, so pageCommit first inserts and registers S, then deletes and unregisters
		// it.
		deletes.add(service);
		updateList();
		updateButtons();
	}

	protected void elementEdit() {
		IStructuredSelection selection = (IStructuredSelection) elementList
				.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		ITimestampService service = (ITimestampService) selection
				.getFirstElement();
		if (!editService(service)) {
			return;
		}
		// An entry that is new and also edited lands in both inserts and updates. pageCommit then
		// updates it after inserting it.
		updates.add(service);
		updateList();
		updateButtons();
	}

	protected void initializeValues() {
		// Arrays.asList is fixed-size. Copying it into an ArrayList lets add and remove work
		// without touching the registry's array.
		services = new ArrayList<ITimestampService>(Arrays
				.asList(TimestampServiceRegistry.get().getServices()));
		inserts = new HashSet<ITimestampService>();
		deletes = new HashSet<ITimestampService>();
		updates = new HashSet<ITimestampService>();
		updateList();
		updateButtons();
	}

	@Override
	protected boolean pageApply() {
		if (!super.pageApply()) {
			return false;
		}
		// Reloads from the registry and starts fresh pending sets, so changes are not replayed by
		// a later commit.
		initializeValues();
		return true;
	}

	@Override
	protected boolean pageCommit() {
		// Order is inserts, deletes, then updates, with one flush at the end. An exception stops
		// the remaining steps, including the flush, is reported, and false is returned.
		try {
			// The instrument is looked up or created once and shared by every insert, delete and
			// update below.
			IInstrument instrument = InstrumentTools
					.lookupOrCreateInstrument(SERIALIZE_INSTRUMENT);
			for (ITimestampService service : inserts) {
				ExtensionTools.objectInsert(instrument,
						SERIALIZE_EXTENSIONPOINT, service);
				// The registry is updated only after objectInsert returns. A service whose insert
				// throws is therefore never registered.
				TimestampServiceRegistry.get().registerService(service);
			}
			for (ITimestampService service : deletes) {
				ExtensionTools.objectDelete(instrument,
						SERIALIZE_EXTENSIONPOINT, service);
				TimestampServiceRegistry.get().unregisterService(service);
			}
			for (ITimestampService service : updates) {
				ExtensionTools.objectUpdate(instrument,
						SERIALIZE_EXTENSIONPOINT, service);
			}
			instrument.flush();
		} catch (Exception e) {
			Reporter.get().reportError("Error", e.getMessage(), e, 0);
			return false;
		}
		return true;
	}

	/**
	 * Add is always enabled. Edit and delete need a selected entry, because their handlers act on
	 * the first selected element.
	 */
	protected void updateButtons() {
		IStructuredSelection selection = (IStructuredSelection) elementList
				.getSelection();
		if (selection.isEmpty()) {
			addButton.setEnabled(true);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	protected void updateList() {
		// Setting the same list again refreshes the viewer from the list's current contents.
		elementList.setInput(services);
	}

	protected void updateOnSelectionChanged() {
		updateButtons();
	}
}
