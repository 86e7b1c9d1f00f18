/*
 * Lets the user add, edit and remove timestamp devices in a list, but stores the changes only when
 * the page commits. Changes are staged in memory. devices is the list on screen, while inserts,
 * deletes and updates record what pageCommit writes through one instrument. pageCommit also
 * registers new devices with each device's provider and unregisters deleted ones. initializeValues
 * reloads the list from the timestamp provider and clears all three sets; it runs at the end of
 * createControl and again after a successful apply. Adding picks a factory, possibly through a
 * selection dialog, creates a device and opens its properties editor before staging it.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.properties.swt.PropertiesTools;
import com.rentatix.claptz.common.ui.SelectionDialog;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.InstrumentTools;

import de.obvara.security.device.IDevice;
import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.common.CommonDeviceProvider;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.factory.IOutlet;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationHandler;
import de.obvara.tools.presentation.common.PresentationHandler;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.GridLayoutTools;
import de.obvara.tools.swt.LayoutConstants;
import de.obvara.tools.swt.PresentationLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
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

public class TimestampDevicesPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;
	/**
	 * Key used by pageCommit to look up or create its instrument.
	 */
	protected static final String SERIALIZE_INSTRUMENT = "update.com.cabaret.security.app.timestamp";

	private Button addButton;
	private Button deleteButton;
	/**
	 * Devices to remove from storage on commit; initializeValues resets it.
	 */
	private Set<CommonDevice> deletes = new HashSet<CommonDevice>();
	private Button editButton;
	private ListViewer elementList;
	/**
	 * Devices created on this page, inserted and registered on commit.
	 */
	private Set<CommonDevice> inserts = new HashSet<CommonDevice>();
	/**
	 * Working copy shown in the list. elementAdd and elementDelete change it directly, and
	 * updateList passes it to the viewer again.
	 */
	private List<CommonDevice> devices;
	/**
	 * Devices accepted in the properties editor, written as updates on commit; elementDelete drops
	 * a device from here so a deleted device is not also updated.
	 */
	private Set<CommonDevice> updates = new HashSet<CommonDevice>();

	public TimestampDevicesPreferencePage() {
		this(Msg.getString("TimestampDevicesPreferencePage.title"));
	}

	public TimestampDevicesPreferencePage(String title) {
		super(title);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout gridLayout = new GridLayout(2, false);
		GridLayoutTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		org.eclipse.swt.widgets.List current = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | SWT.SINGLE
				| SWT.V_SCROLL);
		// The list spans three rows so the Add, Edit and Remove buttons stack in the second column
		// beside it.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		current.setLayoutData(data);
		elementList = new ListViewer(current);
		elementList.setContentProvider(new ArrayContentProvider());
		elementList.setLabelProvider(new PresentationLabelProvider(parent.getDisplay()));
		elementList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateOnSelectionChanged();
			}
		});
		current.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				elementEdit();
			}
		});
		current.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The Delete key removes the selected device; doit set to false stops any further
				// handling of that key.
				if (SWT.DEL == e.character) {
					elementDelete();
					e.doit = false;
				}
			}
		});
		current.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Return opens the editor instead of performing the traversal, which doit set to
				// false cancels.
				if (SWT.TRAVERSE_RETURN == e.detail) {
					elementEdit();
					e.doit = false;
				}
			}
		});

		addButton = new Button(composite, SWT.NONE);
		addButton.setText(Msg.getString("TimestampDevicesPreferencePage.labelAdd"));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementAdd();
			}
		});

		data = new GridData(SWT.FILL, SWT.NONE, false, false);
		addButton.setLayoutData(data);

		editButton = new Button(composite, SWT.NONE);
		editButton.setText(Msg.getString("TimestampDevicesPreferencePage.labelEdit"));
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementEdit();
			}
		});
		data = new GridData(SWT.FILL, SWT.NONE, false, false);
		editButton.setLayoutData(data);

		deleteButton = new Button(composite, SWT.NONE);
		deleteButton.setText(Msg.getString("TimestampDevicesPreferencePage.labelRemove"));
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementDelete();
			}
		});
		data = new GridData(SWT.FILL, SWT.NONE, false, false);
		deleteButton.setLayoutData(data);

		{
			// Note row under the list and buttons, spanning both columns; the wrapping text label
			// gets a width hint so it wraps rather than widening the page.
			Composite localComposite = new Composite(composite, SWT.NONE);
			GridLayout localLayout = new GridLayout(2, false);
			GridLayoutTools.configureLayout(localLayout, false);
			localComposite.setLayout(localLayout);
			localComposite.setLayoutData(new GridData(SWT.FILL, 0, true, false, 2, 1));

			Label noteNameLabel = new Label(localComposite, SWT.NONE);
			GridData gd = new GridData(0, SWT.TOP, false, false);
			noteNameLabel.setLayoutData(gd);
			noteNameLabel.setText(Msg.getString("TimestampDevicesPreferencePage.NoteLabel"));

			Label noteTextLabel = new Label(localComposite, SWT.WRAP);
			gd = new GridData(SWT.FILL, SWT.TOP, true, false);
			gd.widthHint = LayoutConstants.getEntryFieldWidth();
			noteTextLabel.setLayoutData(gd);
			noteTextLabel.setText(Msg.getString("TimestampDevicesPreferencePage.NoteText"));
		}

		// Runs last because updateList and updateButtons use the viewer and the buttons created
		// above.
		initializeValues();
	}

	/**
	 * Any dialog result other than Window.CANCEL counts as accepted, so the caller goes on to
	 * stage the device.
	 */
	protected boolean editService(CommonDevice device) {
		int result = PropertiesTools.showProperties(getComponent(), device, Msg
				.getString("TimestampDevicesPreferencePage.titleEditor"), true);
		return result != Window.CANCEL;
	}

	/**
	 * Nothing is staged if no factory is found, creation fails or the editor is cancelled.
	 * Otherwise the new device joins both the shown list and inserts, and it is selected.
	 */
	protected void elementAdd() {
		IFactory factory = getFactory();
		if (factory == null) {
			return;
		}
		CommonDevice produktConfiguration;
		try {
			produktConfiguration = (CommonDevice) factory.createInstance(Args.create());
		} catch (ObjectCreationException e) {
			Reporter.get().reportError("Error", e.getMessage(), e, 0);
			return;
		}
		if (!editService(produktConfiguration)) {
			return;
		}
		devices.add(produktConfiguration);
		inserts.add(produktConfiguration);
		updateList();
		elementList.setSelection(new StructuredSelection(produktConfiguration));
		updateButtons();
	}

	/**
	 * Only the first selected element is used; the SWT.SINGLE list allows at most one.
	 */
	protected void elementDelete() {
		IStructuredSelection selection = (IStructuredSelection) elementList.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		CommonDevice config = (CommonDevice) selection.getFirstElement();
		devices.remove(config);
		updates.remove(config);
		deletes.add(config);
		updateList();
		updateButtons();
	}

	protected void elementEdit() {
		IStructuredSelection selection = (IStructuredSelection) elementList.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		CommonDevice config = (CommonDevice) selection.getFirstElement();
		if (!editService(config)) {
			return;
		}
		// Because updates is a set, editing the same device twice records one update.
		updates.add(config);
		updateList();
		updateButtons();
	}

	/**
	 * Copies the factories of the outlet registered as timestampDeviceFactoryRegistry into a new
	 * list, which getFactory then sorts.
	 */
	protected List<IFactory<IDevice>> getDeviceFactories() {
		IOutlet outlet = BeanContainer.get().lookupBean("timestampDeviceFactoryRegistry", IOutlet.class);
		List<IFactory<IDevice>> result = new ArrayList<IFactory<IDevice>>();
		for (IFactory factory : outlet.getFactories()) {
			result.add(factory);
		}
		return result;
	}

	/**
	 * Returns null after a message when there is no factory, the only factory when there is one,
	 * and otherwise the user's pick from a dialog.
	 */
	protected IFactory<IDevice> getFactory() {
		List<IFactory<IDevice>> factories = getDeviceFactories();
		if (factories.size() == 0) {
			Reporter.get().reportMessage("Error", "No factory available.", 0);
			return null;
		}
		// The first factory in registry order is the dialog's preset. It is taken before sorting,
		// so it stays the default even if sorting moves it. For example, with factories registered
		// as b then a, the dialog lists a, b with b preselected.
		IFactory<IDevice> defaultFactory = factories.get(0);
		if (factories.size() == 1) {
			return defaultFactory;
		}

		// more than one factory, let the user choose
		final IPresentationHandler provider = new PresentationHandler() {

			@Override
			protected String basicGetLabel(Object value) {
				return ((IFactory) value).getId();
			}
		};
		// sort the factories by label
		Collections.sort(factories, new Comparator<IFactory<IDevice>>() {
			public int compare(IFactory<IDevice> o1, IFactory<IDevice> o2) {
				// Compares the handler's labels with String.compareTo, so the order is
				// case-sensitive: "Z" sorts before "a".
				return provider.getLabel(o1).compareTo(provider.getLabel(o2));
			}
		});

		SelectionDialog dlg = SelectionDialog.createSelection(getComponent(), Msg
				.getString("TimestampDevicesPreferencePage.factorySelectionDialog.title"), factories, defaultFactory);
		dlg.open();
		return (IFactory<IDevice>) dlg.getSelection();
	}

	protected void initializeValues() {
		// The result of listDevices(null) becomes the editable working list.
		devices = ListTools.toList(TimestampDeviceProvider.PROVIDER.listDevices(null));
		inserts = new HashSet<CommonDevice>();
		deletes = new HashSet<CommonDevice>();
		updates = new HashSet<CommonDevice>();
		updateList();
		updateButtons();
	}

	@Override
	protected boolean pageApply() {
		// Reloads only after the superclass apply succeeds, so the list shows the stored state and
		// the pending sets start empty; a failed apply keeps the staged changes.
		if (!super.pageApply()) {
			return false;
		}
		initializeValues();
		return true;
	}

	@Override
	protected boolean pageCommit() {
		try {
			// All changes go through this one instrument and are written out by flush at the end.
			// Inserts are processed first, then deletes, then updates. Any exception is reported,
			// makes the commit return false and leaves the pending sets unchanged.
			IInstrument instrument = InstrumentTools.lookupOrCreateInstrument(SERIALIZE_INSTRUMENT);
			for (CommonDevice config : inserts) {
				ExtensionTools.objectInsert(instrument, "com.rentatix.security.timestamp.services", config);
				((CommonDeviceProvider) config.getDeviceProvider()).registerDevice(config);
			}
			for (CommonDevice config : deletes) {
				ExtensionTools.objectDelete(instrument, "com.rentatix.security.timestamp.services", config);
				((CommonDeviceProvider) config.getDeviceProvider()).unregisterDevice(config);
			}
			for (CommonDevice config : updates) {
				ExtensionTools.objectUpdate(instrument, "com.rentatix.security.timestamp.services", config);
			}
			instrument.flush();
		} catch (Exception e) {
			Reporter.get().reportError("Error", e.getMessage(), e, 0);
			return false;
		}
		return true;
	}

	/**
	 * Add stays enabled at all times; Edit and Remove need a selection.
	 */
	protected void updateButtons() {
		IStructuredSelection selection = (IStructuredSelection) elementList.getSelection();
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

	/**
	 * Setting the input again refreshes the viewer from devices after each change.
	 */
	protected void updateList() {
		elementList.setInput(devices);
	}

	protected void updateOnSelectionChanged() {
		updateButtons();
	}

}
