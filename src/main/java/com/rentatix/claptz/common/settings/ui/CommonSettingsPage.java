/*
 * Provides a base settings page whose label, id, parent id, visibility and lifecycle hooks
 * subclasses refine, while subclasses supply the actual UI through basicCreateComponent. A page is
 * typically configured from an element, linked to a factory and a settings context, and then has
 * createComponent called to build its component. The final apply, commit and cancel methods route
 * to overridable page hooks. Visibility callbacks track whether the GUI was already shown, so
 * first-time setup runs once per instance.
 */
package com.rentatix.claptz.common.settings.ui;

import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.settings.ISettingsPage;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageBundleTools;
import de.obvara.tools.reflect.ClassTools;
import de.obvara.tools.tag.TagTools;
import de.obvara.tools.tag.TagVisible;

public abstract class CommonSettingsPage implements ISettingsPage,
		IElementConfigurable {

	/**
	 * A null label means getLabel derives the text from the message bundle on every call instead
	 * of caching it.
	 */
	private String label;
	/**
	 * Defaults to the runtime class name until setId replaces it, for example through
	 * CommonSettingsPageFactory.init.
	 */
	private String id = getClass().getName();
	private String parentId = null;
	private IComponent component;
	private boolean lastActive;
	private ISettingsContext context;
	private ISettingsContext childContext;
	private IElement element;
	/**
	 * Set by the first pageVisible call and never reset, which keeps pageVisibleFirstTime to a
	 * single run per instance.
	 */
	private boolean guiInitialized = false;
	private CommonSettingsPageFactory factory;

	public CommonSettingsPage() {
		super();
	}

	public CommonSettingsPage(String label) {
		super();
		this.label = label;
	}

	/**
	 * Looks up the bundle of getMessageBundleClass and reads the key formed from that class's
	 * unqualified name plus ".label". Subclasses can therefore share one bundle by overriding
	 * getMessageBundleClass.
	 */
	protected String basicGetLabel() {
		IMessageBundle bundle = MessageBundleTools
				.getMessageBundle(getMessageBundleClass());
		return bundle.getMessage(
				ClassTools.getUnqualifiedName(getMessageBundleClass())
						+ ".label").get();
	}

	protected abstract IComponent basicCreateComponent(IComponent parent);

	/**
	 * Tags are configured before the label is read. A missing "pagelabel" attribute keeps the
	 * current label, and if none was set that falls back to the bundle lookup.
	 */
	public void configure(IElement anElement) throws ConfigurationException {
		this.element = anElement;
		TagTools.configureTags(this, element);
		setLabel(element.attributeValue("pagelabel", getLabel()));
	}

	protected ISettingsContext createChildContext() {
		return null;
	}

	public void createComponent(IComponent parent) {
		this.component = basicCreateComponent(parent);
	}

	/**
	 * Created lazily on first access. The default createChildContext returns null, so the field
	 * stays null and the factory method is called again on each access until a non-null context is
	 * produced or set.
	 */
	public ISettingsContext getChildContext() {
		if (childContext == null) {
			childContext = createChildContext();
		}
		return childContext;
	}

	public IComponent getComponent() {
		return component;
	}

	public String getDescription() {
		return getTip();
	}

	protected IElement getElement() {
		return element;
	}

	public String getIconName() {
		return null;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		if (label == null) {
			return basicGetLabel();
		}
		return label;
	}

	protected Class getMessageBundleClass() {
		return getClass();
	}

	public String getParentId() {
		return parentId;
	}

	public ISettingsContext getSettingsContext() {
		return context;
	}

	public CommonSettingsPageFactory getSettingsPageFactory() {
		return factory;
	}

	public String getTip() {
		return getLabel();
	}

	public boolean isAdvanced() {
		// pages tagged as visible for "expert" only are advanced
		return TagVisible.isVisibleEqual(this, "expert");
	}

	public boolean isBasicSetting() {
		return false;
	}

	public boolean isDefault() {
		return false;
	}

	public boolean isInlineChildren() {
		return false;
	}

	public boolean isLastActive() {
		return lastActive;
	}

	/**
	 * Advanced pages show only when the context asks for advanced settings, and basic pages only
	 * when it does not. All other pages are always visible. Both flags are read through the
	 * settings context.
	 */
	public boolean isVisible() {
		if (isAdvanced()) {
			return getSettingsContext().isShowAdvancedSettings();
		}
		if (isBasicSetting()) {
			return !getSettingsContext().isShowAdvancedSettings();
		}
		return true;
	}

	/**
	 * The public entry points are final so that callers always go through the page hooks.
	 * Subclasses override pageApply, pageCommit or pageCancel instead.
	 */
	public final boolean apply() {
		return pageApply();
	}

	public final boolean commit() {
		return pageCommit();
	}

	public final boolean cancel() {
		return pageCancel();
	}

	/**
	 * By default applying means committing, so a subclass that only overrides pageCommit gets
	 * apply behaviour for free.
	 */
	protected boolean pageApply() {
		return pageCommit();
	}

	protected boolean pageCancel() {
		return true;
	}

	protected boolean pageCommit() {
		return true;
	}

	protected void pageInvisible() {
		// for extension
	}

	/**
	 * Subclasses that override this must call super, otherwise pageVisibleFirstTime never runs.
	 */
	protected void pageVisible() {
		if (!guiInitialized) {
			guiInitialized = true;
			pageVisibleFirstTime();
		}
	}

	protected void pageVisibleFirstTime() {
		// for extension
	}

	public void setChildContext(ISettingsContext childContext) {
		this.childContext = childContext;
	}

	public void setFactory(CommonSettingsPageFactory factory) {
		this.factory = factory;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLastActive(boolean lastActive) {
		this.lastActive = lastActive;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSettingsContext(ISettingsContext context) {
		this.context = context;
	}

	/**
	 * Dispatches to the visible or invisible hook. Repeated true calls re-run pageVisible, but the
	 * first-time hook still fires only once.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			pageVisible();
		} else {
			pageInvisible();
		}
	}

	@Override
	public String toString() {
		return getLabel();
	}

	/**
	 * Without a settings context the page counts as editable.
	 */
	protected boolean isReadOnly() {
		if (getSettingsContext() == null) {
			return false;
		}
		return getSettingsContext().isReadOnly();
	}

}
