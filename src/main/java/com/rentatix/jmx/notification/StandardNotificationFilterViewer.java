package com.rentatix.jmx.notification;

import de.obvara.swt.viewer.common.TextViewer;
import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.jmx.SimpleJMXNotificationFilter;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Edits the type and message patterns of a SimpleJMXNotificationFilter through two text fields.
 * Each field has a hint line beneath it.
 */
public class StandardNotificationFilterViewer extends
		Viewer<SimpleJMXNotificationFilter> {

	private TextViewer cMessage;

	private TextViewer cType;

	public StandardNotificationFilterViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		super.basicUpdateModel();
		// No filter is bound yet, so there is nothing to write back.
		if (basicGetValue() == null) {
			return;
		}
		basicGetValue().setType((String) cType.getValue());
		basicGetValue().setMessage((String) cMessage.getValue());
	}

	@Override
	protected void basicUpdateView() {
		super.basicUpdateView();
		// No filter is bound yet, so the fields keep their current contents.
		if (basicGetValue() == null) {
			return;
		}
		cType.setValue(basicGetValue().getType());
		cMessage.setValue(basicGetValue().getMessage());
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		// unser Control ist im Grunde das Panel
		Composite pnl = new Composite(parent, SWT.NONE);
		// wir benutzen ein Grid Layout mit 2 Spalten
		GridLayout layout = new GridLayout(2, false);
		// The two-column grid puts labels in the first column and fields or hints in the second.
		// An empty label fills the first cell of each hint row.
		SWTTools.configureLayout(layout, false);
		pnl.setLayout(layout);

		// Label fuer den Typ
		Label label = new Label(pnl, SWT.NONE);
		label.setText("Typ");
		// wir legen den Text links und oben in der ersten Spalte ab
		GridData gridData = new GridData(SWT.LEFT, SWT.TOP, false,
				false);
		label.setLayoutData(gridData);

		// das Feld fuer den Typ
		cType = new TextViewer(pnl, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		cType.getControl().setLayoutData(gridData);

		// damit wir in der zweiten Reihe wieder zwei Elemente haben
		label = new Label(pnl, SWT.NONE);

		// ein hint fuer den Typ
		label = new Label(pnl, SWT.WRAP);
		label
				.setText("Der Typ der Nachricht. Dieser Filter ist als regulärer Ausdruck anzugeben.");
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		label.setLayoutData(gridData);

		// Label fuer den Inhalt
		label = new Label(pnl, SWT.NONE);
		label.setText("Inhalt");
		// wir legen den Text links und oben in der ersten Spalte ab
		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		label.setLayoutData(gridData);

		// das Feld fuer den Inhalt
		cMessage = new TextViewer(pnl, SWT.BORDER | SWT.MULTI);
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		cMessage.getControl().setLayoutData(gridData);

		// damit wir in der vierten Reihe wieder zwei Elemente haben
		label = new Label(pnl, SWT.NONE);

		// ein hint fuer den Inhalt
		label = new Label(pnl, SWT.WRAP);
		label
				.setText("Der Inhalt der Nachricht. Dieser Filter ist als regulärer Ausdruck anzugeben.");
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		label.setLayoutData(gridData);

		return pnl;
	}

	@Override
	public SimpleJMXNotificationFilter getValue() {
		// The fields are copied into the filter first. Callers such as the page's updateModel rely
		// on this to capture the user's edits.
		updateModel();
		return super.getValue();
	}

}
