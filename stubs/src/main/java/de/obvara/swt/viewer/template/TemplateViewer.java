// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.template;

import de.obvara.tools.template.model.IVariableNodeContainer;
import de.obvara.tools.template.model.TextVariable;
import de.obvara.tools.template.model.TextVariableGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a text template in a field. The button beside it opens a menu of the variables of the
 * variable set, groups as sub menus; choosing one inserts its reference "${name}" at the caret.
 * Unless new lines are allowed, line breaks are taken out of what is typed or pasted.
 */
public class TemplateViewer {

	private boolean allowNewline = true;

	private final Composite composite;

	private Menu menu;

	private final Text text;

	private IVariableNodeContainer variableSet;

	private final Button variablesButton;

	public TemplateViewer(Composite parent, int style) {
		super();
		composite = new Composite(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addListener(SWT.Verify, event -> {
			if (!allowNewline && event.text != null) {
				event.text = event.text.replaceAll("[\\r\\n]+", " "); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		variablesButton = new Button(composite, SWT.PUSH);
		variablesButton.setText("${...}"); //$NON-NLS-1$
		variablesButton.setEnabled(false);
		variablesButton.addListener(SWT.Selection, event -> showVariablesMenu());
	}

	private void fillMenu(Menu menu, IVariableNodeContainer container) {
		for (Object node : container.getNodes()) {
			if (node instanceof TextVariableGroup) {
				TextVariableGroup group = (TextVariableGroup) node;
				MenuItem item = new MenuItem(menu, SWT.CASCADE);
				item.setText(group.getLabel());
				Menu subMenu = new Menu(menu);
				item.setMenu(subMenu);
				fillMenu(subMenu, group);
			} else if (node instanceof TextVariable) {
				final TextVariable variable = (TextVariable) node;
				MenuItem item = new MenuItem(menu, SWT.PUSH);
				item.setText(variable.getLabel());
				item.addListener(SWT.Selection, event -> {
					text.insert(variable.getReference());
					text.setFocus();
				});
			}
		}
	}

	public Control getControl() {
		return composite;
	}

	/**
	 * The template as written.
	 */
	public String getStringValue() {
		return text.getText();
	}

	public void setAllowNewline(boolean allowNewline) {
		this.allowNewline = allowNewline;
	}

	public void setStringValue(String value) {
		text.setText(value == null ? "" : value); //$NON-NLS-1$
	}

	/**
	 * The variables offered for insertion; null offers none.
	 */
	public void setVariableSet(IVariableNodeContainer variableSet) {
		this.variableSet = variableSet;
		variablesButton.setEnabled(variableSet != null && !variableSet.getNodes().isEmpty());
	}

	private void showVariablesMenu() {
		if (variableSet == null) {
			return;
		}
		if (menu == null) {
			menu = new Menu(variablesButton);
		}
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		fillMenu(menu, variableSet);
		Rectangle bounds = variablesButton.getBounds();
		Point location = variablesButton.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		menu.setLocation(location);
		menu.setVisible(true);
	}
}
