package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationMessage;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.swt.SWTTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Shows a list of {@link IValidationMessage}s, each with the icon of its severity: as rows of icon
 * and wrapped text, or as a table.
 */
public class MessagesControl extends Composite {

	private boolean table;

	/**
	 * @param table
	 *            true for a table, false for rows of icon and text
	 */
	public MessagesControl(Composite parent, boolean table) {
		super(parent, SWT.NONE);
		this.table = table;
		GridLayout layout = new GridLayout(table ? 1 : 2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
	}

	/**
	 * The icon for severity 0 (error), 1 (warning) and 2 (information).
	 */
	protected Image getImage(int severity) {
		String name;
		switch (severity) {
		case 0:
			name = "icons/error"; //$NON-NLS-1$
			break;
		case 1:
			name = "icons/warning"; //$NON-NLS-1$
			break;
		default:
			name = "icons/info"; //$NON-NLS-1$
		}
		return SWTTools.getImage(name, getClass(), getClass().getClassLoader(),
				EnumIconSize.SMALL, getDisplay(), true);
	}

	/**
	 * Show messages in place of the ones shown so far.
	 */
	public void setMessages(List<IValidationMessage> messages) {
		for (Control child : getChildren()) {
			child.dispose();
		}
		if (table) {
			Table messageTable = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
			messageTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			for (IValidationMessage message : messages) {
				TableItem item = new TableItem(messageTable, SWT.NONE);
				item.setImage(getImage(message.getSeverity()));
				item.setText(String.valueOf(message.getMessage()));
			}
		} else {
			for (IValidationMessage message : messages) {
				Label icon = new Label(this, SWT.NONE);
				icon.setImage(getImage(message.getSeverity()));
				icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
				Text text = new Text(this, SWT.WRAP | SWT.READ_ONLY);
				text.setText(String.valueOf(message.getMessage()));
				text.setBackground(getBackground());
				GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
				data.widthHint = 100;
				text.setLayoutData(data);
			}
		}
		layout(true);
	}
}
