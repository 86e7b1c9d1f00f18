package com.rentatix.security.common;

import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.swt.control.VerticallyScrolledComposite;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Base implementation of common wizard pages.
 */
public abstract class AbstractSecurityWizardPage<T extends CommonWizard>
		extends CommonWizardPage<T> {

	/**
	 * Looked up in the widget definition registry to build the button bar.
	 */
	public static final String WIDGET_CERTIFICATE_BUTTONBAR = "com.rentatix.widget.dialog.certificates/buttonbar";

	/**
	 * Create the virtual keystore button bar.
	 * 
	 * @param parent
	 * @return
	 */
	public static Widget createCertificateButtonbar(Composite parent) {
		// No definition-specific arguments are passed. The built object's implementation is cast
		// to Widget.
		return (Widget) WidgetTools.build(
				null,
				parent,
				WidgetDefinitionRegistry.get().getWidgetDefinition(
						WIDGET_CERTIFICATE_BUTTONBAR), null).getImpl();
	}

	/**
	 * Create a security wizard page.
	 * 
	 * @param stageName
	 *            The stage name.
	 */
	public AbstractSecurityWizardPage(String stageName) {
		super(stageName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.stage.swt.ContainerStage#createControlBody(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected Control createControlBody(Composite parent) {
		// The page only wraps the scroll area. Its layout is configured without margins, while the
		// scrolled body keeps them.
		Composite page = new Composite(parent, SWT.NONE);

		// set layout manager
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);

		page.setLayout(layout);
		final ScrolledComposite scroll = new VerticallyScrolledComposite(page,
				SWT.BORDER);
		Control scrolled = createControlBodyScrolled(scroll);

		// The content must be a child of the scroll composite, which is why the body is created
		// with scroll as its parent.
		scroll.setContent(scrolled);

		GridData gd = new GridData(GridData.FILL_BOTH);
		// Gives the scroll area a preferred height of 300 pixels. Taller content scrolls
		// vertically instead of enlarging the page.
		gd.heightHint = 300;
		scroll.setLayoutData(gd);
		return page;
	}

	/**
	 * Create the body of the scrolled part. The default implementation build a
	 * GridLayout composite.
	 * 
	 * @param parent
	 *            The parent control.
	 * @return A configured component.
	 */
	protected Control createControlBodyScrolled(Composite parent) {
		// The default is one column with margins. Subclasses override this to supply their own
		// body.
		return createGridLayoutComposite(parent, 1, true);
	}

	/**
	 * Return a composite with standard configuration for the GridLayout
	 * manager.
	 * 
	 * @param parent
	 *            The parent control
	 * @return The new control.
	 */
	protected Composite createGridLayoutComposite(Composite parent,
			int numcolumns, boolean margins) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(numcolumns, false);
		SWTTools.configureLayout(layout, margins);

		composite.setLayout(layout);
		return composite;
	}

	/**
	 * @param name
	 * @return The image loaded by name relative to this class.
	 */
	protected Image loadImage(String name) {
		// Uses the runtime class and its loader, so a subclass in another package finds images
		// relative to itself.
		ClassLoader loaderClass = getClass().getClassLoader();

		return SWTTools.getImage(name, getClass(), loaderClass,
				EnumIconSize.XLARGE, null, true);
	}
}
