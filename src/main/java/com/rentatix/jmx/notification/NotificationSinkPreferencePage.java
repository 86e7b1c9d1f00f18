/*
 * Preference page listing the notification sinks registered with the JMXNotificationBroker and
 * letting the user add, edit and remove them. Changes stay local: services holds the list shown,
 * while inserts, deletes and updates record pending work. pageCommit writes that work to the
 * extension store through NotificationTools and to the broker, and pageApply reloads everything
 * from the broker, dropping pending sets. initializeValues needs the widgets, so it runs at the
 * end of createControl.
 */
package com.rentatix.jmx.notification;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.properties.swt.PropertiesTools;
import com.rentatix.claptz.common.ui.SelectionDialog;

import de.obvara.swt.control.list.IListElementFactory;
import de.obvara.swt.control.list.SingleSelectListComposite;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.factory.Outlet;
import de.obvara.tools.functor.Args;
import de.obvara.tools.jmx.IJMXNotificationSink;
import de.obvara.tools.jmx.JMXNotificationBroker;
import de.obvara.tools.jmx.JMXNotificationSink;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationHandler;
import de.obvara.tools.presentation.common.PresentationHandler;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.NotificationListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class NotificationSinkPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private SingleSelectListComposite elementList;

	private Button addButton;

	private Button editButton;

	private Button deleteButton;

	/**
	 * Working copy of the broker's sinks; changes land here before commit, not in the broker.
	 */
	private List<IJMXNotificationSink> services;

	/**
	 * Hash sets, so a sink edited twice is recorded once.
	 */
	private Set<IJMXNotificationSink> inserts;

	private Set<IJMXNotificationSink> deletes;

	private Set<IJMXNotificationSink> updates;

	public NotificationSinkPreferencePage() {
		this(Msg.getString("NotificationSinkPreferencePage.title"));
	}

	public NotificationSinkPreferencePage(String title) {
		super(title);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		container.setLayout(layout);
		elementList = new SingleSelectListComposite(container, SWT.NONE);
		// The list spans three rows in the first column, beside the three stacked buttons.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		elementList.setLayoutData(data);
		elementList.setListElementFactory(new IListElementFactory() {
			public Control createControl(Composite parent, Object element) {
				// Each list entry is a bordered label showing the sink's toString.
				JMXNotificationSink sink = (JMXNotificationSink) element;
				Label l = new Label(parent, SWT.BORDER);
				l.setText(sink.toString());
				return l;
			}
		});
		elementList.addSelectionListener(new INotificationListener() {
			public void handleEvent(Event event) {
				updateOnSelectionChanged();
			}
		});
		// Opening an entry edits it just like the Edit button.
		elementList.addOpenListener(new INotificationListener() {
			public void handleEvent(Event event) {
				onElementEdit();
			}
		});

		addButton = new Button(container, SWT.NONE);
		addButton.setText(Msg
				.getString("NotificationSinkPreferencePage.add.label"));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onElementAdd();
			}
		});
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		editButton = new Button(container, SWT.NONE);
		editButton.setText(Msg
				.getString("NotificationSinkPreferencePage.edit.label"));
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onElementEdit();
			}
		});
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		deleteButton = new Button(container, SWT.NONE);
		deleteButton.setText(Msg
				.getString("NotificationSinkPreferencePage.remove.label"));
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onElementDelete();
			}
		});
		deleteButton
				.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		initializeValues();
	}

	protected NotificationListener createNotificationListener() {
		IFactory factory = getFactory();
		if (factory == null) {
			return null;
		}
		try {
			return (NotificationListener) factory.createInstance(Args.create());
		} catch (ObjectCreationException oce) {
			// Reports the underlying cause's message, or the exception's own when it has none,
			// then falls through to return null so adding stops.
			Throwable cause = oce.getCause() == null ? oce : oce.getCause();
			Reporter.get().reportMessage(
							Msg
									.getString("NotificationSinkPreferencePage.report.title"),
							Msg
									.getString(
											"NotificationSinkPreferencePage.report.creationFailed",
											cause.getMessage()),0);
		}
		return null;
	}

	protected IJMXNotificationSink createNotificationSink() {
		NotificationListener listener = createNotificationListener();
		if (listener == null) {
			return null;
		}
		JMXNotificationSink sink = new JMXNotificationSink();
		sink.setNotificationListener(listener);
		return sink;
	}

	protected boolean edit(IJMXNotificationSink element) {
		int result = PropertiesTools.showProperties(null, element,
				"Ereignis Verarbeitung", true, false);
		// Any result other than 1 counts as confirmed; on 1 the callers leave their lists
		// unchanged.
		return result != 1;
	}

	protected IFactory<NotificationListener> getFactory() {
		IFactory[] factories = Outlet.get().lookupFactories(
				NotificationListener.class);
		// A single factory is used without asking; otherwise the user chooses from factories
		// sorted by presentation label, and the dialog's selection, possibly null, is returned.
		if (factories.length == 1) {
			return factories[0];
		}
		final IPresentationHandler handler = new PresentationHandler();
		Arrays.sort(factories, new Comparator<IFactory>() {
			@Override
			public int compare(IFactory o1, IFactory o2) {
				return handler.getLabel(o1).compareTo(handler.getLabel(o2));
			}
		});
		SelectionDialog dialog = SelectionDialog
				.createSelection(
						getComponent(),
						Msg
								.getString("NotificationSinkPreferencePage.selectFactoryDialog.title"),
						Arrays.asList(factories), null);
		dialog.open();
		return (IFactory) dialog.getSelection();
	}

	protected void initializeValues() {
		// Wrapped in an ArrayList because Arrays.asList is fixed-size and add or remove would
		// fail.
		services = new ArrayList<IJMXNotificationSink>(Arrays
				.asList(JMXNotificationBroker.get().getNotificationSinks()));
		inserts = new HashSet<IJMXNotificationSink>();
		deletes = new HashSet<IJMXNotificationSink>();
		updates = new HashSet<IJMXNotificationSink>();
		updateList();
		updateButtons();
	}

	protected void onElementAdd() {
		IJMXNotificationSink sink = createNotificationSink();
		if (sink == null) {
			return;
		}
		// A new sink is kept only when its property dialog is confirmed.
		if (!edit(sink)) {
			return;
		}
		services.add(sink);
		inserts.add(sink);
		updateList();
		elementList.selectObject(sink);
		updateButtons();
	}

	protected void onElementDelete() {
		IJMXNotificationSink sink = (IJMXNotificationSink) elementList
				.getSelection();
		if (sink == null) {
			return;
		}
		// A sink added in this session and then removed stays in inserts too; commit then inserts
		// it and removes it again, since inserts run before deletes.
		services.remove(sink);
		deletes.add(sink);
		updateList();
		updateButtons();
	}

	protected void onElementEdit() {
		IJMXNotificationSink sink = (IJMXNotificationSink) elementList
				.getSelection();
		if (sink == null) {
			return;
		}
		if (!edit(sink)) {
			return;
		}
		// Only the extension-store update is deferred to commit; the broker is not told about
		// edits.
		updates.add(sink);
		updateList();
		updateButtons();
	}

	@Override
	protected boolean pageApply() {
		super.pageApply();
		initializeValues();
		return true;
	}

	@Override
	protected boolean pageCommit() {
		// Each sink is stored in the extensions before broker registration; a missing notification
		// source is reported per sink and the loop goes on.
		for (IJMXNotificationSink sink : inserts) {
			NotificationTools.extensionInsertNotificationHandler(sink);
			try {
				JMXNotificationBroker.get().addNotificationSink(sink);
			} catch (InstanceNotFoundException e) {
				Reporter.get().reportError("Error","Nachrichtenquelle '"+sink.getObjectName()+"' nicht gefunden",e,0);
			}
		}
		for (IJMXNotificationSink sink : deletes) {
			NotificationTools.extensionDeleteNotificationHandler(sink);
			try {
				// Removal errors are ignored so the remaining deletes still run.
				JMXNotificationBroker.get().removeNotificationSink(sink);
			} catch (Exception e) {
			}
		}
		for (IJMXNotificationSink sink : updates) {
			NotificationTools.extensionUpdateNotificationHandler(sink);
		}
		// Pending sets stay as they are here; initializeValues is what empties them.
		return true;
	}

	protected void updateButtons() {
		// Add is always available; edit and delete need a selected entry.
		if (elementList.getSelection() == null) {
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
		elementList.setListData(services);
	}

	protected void updateOnSelectionChanged() {
		updateButtons();
	}
}
