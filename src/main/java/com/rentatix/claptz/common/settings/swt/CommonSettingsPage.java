/*
 * Base class for one settings page in a JFace dialog. It stores the extension and XML element
 * passed to configure, plus a label, an id, a parent id, the settings context and the factory, all
 * set from outside. setVisible forwards to the dialog page and then runs the pageVisible or
 * pageInvisible hook, and pageVisible runs pageVisibleFirstTime just once. Subclasses override
 * pageCommit, pageCancel and pageApply, which defaults to pageCommit, to accept or veto the
 * dialog's OK, Cancel and Apply. isVisible combines the advanced and basic flags with the context
 * to decide whether the page is listed.
 */
package com.rentatix.claptz.common.settings.swt;

import com.rentatix.claptz.common.settings.CommonSettingsPageFactory;
import com.rentatix.claptz.common.settings.ICommonSettingsPage;
import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.swt.SWTTools;

import org.dom4j.Element;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class CommonSettingsPage extends DialogPage implements
		ICommonSettingsPage, IExtensionConfigurable {

	private IExtension extension;

	private Element element;

	private boolean lastActive;

	private String label;

	private IComponent component;

	private ISettingsContext context;

	/**
	 * Defaults to the fully qualified name of the concrete subclass, so two instances of one class
	 * share an id unless setId is called.
	 */
	private String id = getClass().getName();

	private String parentId = null;

	protected boolean guiInitialized = false;

	private CommonSettingsPageFactory factory;

	public CommonSettingsPage() {
		label = getClass().getName();
	}

	public CommonSettingsPage(String label) {
		this.label = label;
	}

	@Override
	public void configure(IExtension extension, Element element)
			throws ExtensionConfigurationException {
		this.extension = extension;
		this.element = element;
	}

	@Override
	public void createComponent(IComponent component) {
		// The component's implementation must be an SWT Composite or the cast fails, and
		// createControl must have called setControl, because the wrapper is built from whatever
		// getControl returns afterwards.
		createControl((Composite) component.getImpl());
		this.component = new SWTComponent(getControl());
	}

	/**
	 * Meant to be called from a subclass's createControl: the scroller becomes the page control,
	 * and the returned inner composite, laid out in numColumns columns, is what the subclass
	 * fills.
	 */
	protected Composite createControlScrolledPage(Composite parent, int numColumns) {
		final ScrolledComposite scroller = new ScrolledComposite(parent,
				SWT.V_SCROLL);
		scroller.setAlwaysShowScrollBars(false);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);

		final Composite composite = new Composite(scroller, SWT.NONE);
		scroller.setContent(composite);
		scroller.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent event) {
				// The content is re-measured at the current client width on every resize, so it
				// wraps to the width and scrolls only vertically, once its height exceeds the
				// viewport.
				scroller.setMinSize(composite.computeSize(scroller
						.getClientArea().width, SWT.DEFAULT));
			}
		});

		// SettingsDialog replaces this layout data with FormData after createControl, so it
		// matters only for other hosts.
		scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		setControl(scroller);

		// configure the controls area
		GridLayout layout = new GridLayout(numColumns, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		return composite;	
	}

	@Override
	public IComponent getComponent() {
		return component;
	}

	@Override
	public String getDescription() {
		return getTip();
	}

	protected Element getElement() {
		return element;
	}

	protected IExtension getExtension() {
		return extension;
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getParentId() {
		return parentId;
	}

	@Override
	public ISettingsContext getSettingsContext() {
		return context;
	}

	public CommonSettingsPageFactory getSettingsPageFactory() {
		return factory;
	}

	@Override
	public String getTip() {
		return getLabel();
	}

	@Override
	public boolean isAdvancedSetting() {
		return false;
	}

	public boolean isBasicSetting() {
		return false;
	}

	@Override
	public boolean isDefault() {
		return false;
	}

	public boolean isLastActive() {
		return lastActive;
	}

	@Override
	public boolean isVisible() {
		if (isAdvancedSetting()) {
			// The context must be set before this runs for an advanced or basic page, or the call
			// throws NullPointerException. Advanced is checked first, so a page answering true to
			// both behaves as advanced.
			return getSettingsContext().isShowAdvancedSettings();
		}
		if (isBasicSetting()) {
			return !getSettingsContext().isShowAdvancedSettings();
		}
		return true;
	}

	protected boolean pageApply() {
		// Apply defaults to commit, so a page that only overrides pageCommit also handles Apply.
		return pageCommit();
	}

	protected boolean pageCancel() {
		return true;
	}

	protected boolean pageCommit() {
		return true;
	}

	protected void pageInvisible() {
	}

	protected void pageVisible() {
		// guiInitialized is protected, so a subclass can reset it to rerun the first-time hook.
		if (!guiInitialized) {
			guiInitialized = true;
			pageVisibleFirstTime();
		}
	}

	protected void pageVisibleFirstTime() {
	}

	@Override
	public void setFactory(CommonSettingsPageFactory factory) {
		this.factory = factory;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	protected void setLabel(String label) {
		this.label = label;
	}

	public void setLastActive(boolean lastActive) {
		this.lastActive = lastActive;
	}

	@Override
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public void setSettingsContext(ISettingsContext context) {
		this.context = context;
	}

	@Override
	public void setVisible(boolean inVisible) {
		// The dialog page is made visible first, so the hooks run with the control already shown
		// or hidden.
		super.setVisible(inVisible);
		if (inVisible) {
			pageVisible();
		} else {
			pageInvisible();
		}
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
