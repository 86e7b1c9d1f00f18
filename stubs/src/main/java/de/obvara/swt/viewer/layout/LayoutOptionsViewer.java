// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.layout;

import de.obvara.swt.viewer.common.EnumViewer;
import de.obvara.tools.enumeration.common.EnumHAlign;
import de.obvara.tools.enumeration.common.EnumScaleWhen;
import de.obvara.tools.enumeration.common.EnumVAlign;
import de.obvara.tools.enumeration.common.LayoutOptions;
import de.obvara.swt.viewer.common.Viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Edits {@link LayoutOptions}: horizontal and vertical alignment, when to scale and, if shown,
 * whether to scale proportionally.
 */
public class LayoutOptionsViewer extends Viewer<LayoutOptions> {

	private EnumViewer hAlign;

	private EnumViewer vAlign;

	private EnumViewer scaleWhen;

	private Button proportional;

	/**
	 * @param showProportional
	 *            offer the choice of proportional scaling
	 */
	public LayoutOptionsViewer(Composite parent, int style, boolean showProportional) {
		super(parent, style, Boolean.valueOf(showProportional));
	}

	@Override
	protected void basicUpdateModel() {
		LayoutOptions options = basicGetValue();
		options.setHorizontalAlignment((EnumHAlign) hAlign.getEnumItem());
		options.setVerticalAlignment((EnumVAlign) vAlign.getEnumItem());
		options.setScaleWhen((EnumScaleWhen) scaleWhen.getEnumItem());
		if (proportional != null) {
			options.setScaleProportional(proportional.getSelection());
		}
	}

	@Override
	protected void basicUpdateView() {
		LayoutOptions options = basicGetValue();
		hAlign.setValue(options.getHorizontalAlignment());
		vAlign.setValue(options.getVerticalAlignment());
		scaleWhen.setValue(options.getScaleWhen());
		if (proportional != null) {
			proportional.setSelection(options.isScaleProportional());
		}
	}

	private boolean showProportional;

	@Override
	protected void initMemberVariables(Object... args) {
		showProportional = args.length > 0 && Boolean.TRUE.equals(args[0]);
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		Composite panel = new Composite(parent, style);
		panel.setLayout(new GridLayout(2, false));
		hAlign = combo(panel, "Horizontal:", EnumHAlign.META); //$NON-NLS-1$
		vAlign = combo(panel, "Vertical:", EnumVAlign.META); //$NON-NLS-1$
		scaleWhen = combo(panel, "Scale:", EnumScaleWhen.META); //$NON-NLS-1$
		if (showProportional) {
			proportional = new Button(panel, SWT.CHECK);
			proportional.setText("Scale proportionally"); //$NON-NLS-1$
			proportional.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		}
		return panel;
	}

	private static EnumViewer combo(Composite panel, String label, de.obvara.tools.enumeration.EnumMeta meta) {
		new Label(panel, SWT.NONE).setText(label);
		EnumViewer viewer = new EnumViewer(panel);
		viewer.setEnumMeta(meta);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		return viewer;
	}

	@Override
	protected LayoutOptions defaultValue() {
		return new LayoutOptions();
	}
}
