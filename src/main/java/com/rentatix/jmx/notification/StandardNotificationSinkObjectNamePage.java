/*
 * Lets the user pick which MBean a JMX notification sink uses, from names found on the platform
 * MBean server. createControl builds a one-column panel with a single drop-down selector, kept in
 * a field the other methods read, so it must run first. Each time the page is shown, pageVisible
 * reloads the choices and then shows the sink's current object name. On commit, the selected name
 * is written to the sink before the base class commit runs.
 */
package com.rentatix.jmx.notification;

import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;

import de.obvara.swt.viewer.common.ObjectDropDownSelector;
import de.obvara.tools.jmx.JMXNotificationSink;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class StandardNotificationSinkObjectNamePage extends
		CommonPropertiesPage<JMXNotificationSink> {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private ObjectDropDownSelector<ObjectName> cObjectNames;

	public StandardNotificationSinkObjectNamePage() {
		super("Quelle");
	}

	protected void basicUpdateView() {
		cObjectNames.setValue(getObject().getObjectName());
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

		cObjectNames = new ObjectDropDownSelector<ObjectName>(pnl, SWT.NONE);
		cObjectNames.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, true));

		cObjectNames.setNullable(false);
	}

	/**
	 * Lists MBeans on the platform server whose domain starts with "de.obvara.". Any failure
	 * yields an empty list rather than an exception.
	 */
	protected List<ObjectName> getObjectNames() {
		MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
		try {
			// Domain wildcard plus ":*" for any key properties, e.g. matching
			// "de.obvara.tools:type=X".
			ObjectName name = ObjectName.getInstance("de.obvara.*:*");
			// A null query expression leaves the pattern alone to decide which names match.
			Set<ObjectName> result = mbeanServer.queryNames(name, null);
			return new ArrayList<ObjectName>(result);
		} catch (Exception e) {
		}
		return new ArrayList<ObjectName>();
	}

	@Override
	protected boolean pageCommit() {
		// wir aktualisieren unser Modelobjekt
		updateModel();
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		// Choices are loaded before updateView, so the sink's current name is set against the
		// fresh list.
		cObjectNames.setValues(getObjectNames());
		updateView();
	}

	protected void updateModel() {
		// Runs from pageCommit before super.pageCommit(), so the committed sink already carries
		// the selection.
		getObject().setObjectName((ObjectName) cObjectNames.getValue());
	}

	protected void updateView() {
		basicUpdateView();
	}
}
