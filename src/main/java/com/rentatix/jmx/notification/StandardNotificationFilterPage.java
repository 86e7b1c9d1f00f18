package com.rentatix.jmx.notification;

import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;

import de.obvara.tools.jmx.JMXNotificationSink;
import de.obvara.tools.jmx.SimpleJMXNotificationFilter;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Properties page that edits the notification filter of a JMXNotificationSink.
 */
public class StandardNotificationFilterPage extends
		CommonPropertiesPage<JMXNotificationSink> {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private StandardNotificationFilterViewer cViewer;

	public StandardNotificationFilterPage() {
		super("Filter");
	}

	protected void basicUpdateView() {
		// Requires the sink's filter to be a SimpleJMXNotificationFilter. Any other type throws
		// ClassCastException here.
		SimpleJMXNotificationFilter filter = (SimpleJMXNotificationFilter) getObject()
				.getNotificationFilter();
		// A sink without a filter gets a new empty one attached, so the viewer always edits an
		// object the sink holds.
		if (filter == null) {
			filter = new SimpleJMXNotificationFilter();
			getObject().setNotificationFilter(filter);
		}
		cViewer.setValue(filter);
	}

	@Override
	public void createControl(Composite parent) {
		// unser Control ist das Panel
		Composite pnl = new Composite(parent, SWT.NONE);
		setControl(pnl);

		// wir benutzen ein GridLayout mit einer Spalte
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		pnl.setLayout(layout);

		// Das Panel enthaelt nur ein Viewer Control in der ersten Zeile
		cViewer = new StandardNotificationFilterViewer(pnl, SWT.NONE);
		// Das Viewer Control nutzt den gesamten Platz
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		cViewer.getControl().setLayoutData(gridData);

		// Must come after cViewer is created, because basicUpdateView dereferences it.
		updateView();
	}

	@Override
	protected boolean pageCommit() {
		// wir aktualisieren unser Modelobjekt
		updateModel();
		// The viewer's fields are written into the filter before the inherited commit runs.
		return super.pageCommit();
	}

	protected void updateModel() {
		// getValue schreibt die Eingaben in den Filter zurueck
		cViewer.getValue();
	}

	protected void updateView() {
		basicUpdateView();
	}

}
