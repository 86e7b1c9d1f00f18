package com.rentatix.claptz.common.factory;

import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.event.CreatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.functor.DeclarationBlock;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.functor.IDeclarationSupport;
import de.obvara.tools.functor.common.DeclarationIO;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundleTools;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.NullPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Default implementation of base functionality of all application class
 * factories. A Factory is a special kind of service that creates other service
 * elements.
 * <p>
 * In the <i>configuration</i> phase a data structure describing some objects to
 * be created during runtime is initialized.
 * <ul>
 * <li>{@link IExtensionConfigurable#configure(IExtension, Element)}</li>
 * <li>{@link #getDeclarationBlock()}</li>
 * </ul>
 * <p>
 * The <i>runtime</i> phase is concerned with the life cycle of the factory.
 * <ul>
 * <li>{@link #start()}, {@link #stop()}, {@link #stopRequested(Set)} - states
 * of the factory to allow proper startup and shutdown sequences</li>
 * </ul>
 */
public abstract class AbstractFactory implements IDeclarationSupport,
		IPreferencesSyncher, IPreferencesSupport, IExtensionConfigurable,
		IPresentationSupport {

	static {
		// Creating the converter registers it with the ConverterRegistry from its constructor, so
		// loading this class is enough to make factories convertible to their canonical id.
		new CanonicalFromFactoryConverter();
	}

	private final AttributeMap attributes = new AttributeMap();

	private IDeclarationBlock declarationBlock = new DeclarationBlock(this);

	private Object description;

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private Element element;

	private IExtension extension;

	/**
	 * Defaults to the class name until configure assigns the configured id.
	 */
	private String id = getClass().getName();

	private Object label;

	/**
	 * Guards started and starting. start and stop run basicStart and basicStop while holding it,
	 * but trigger their events after releasing it.
	 */
	protected Object lifecycleLock = new Object();

	private IPreferences preferences;

	private String preferencesName;

	private boolean started = false;

	private boolean starting = false;

	private Object tip;

	public void addNotificationListener(final EventType eventType,
			final INotificationListener listener) {
		dispatcher.addNotificationListener(eventType, listener);
	}

	/**
	 * Template operation for {@link #start()}
	 */
	protected void basicStart() {
		preferencesRestore(getPreferences());
	}

	/**
	 * Template operation for {@link #stop()}
	 */
	protected void basicStop() {
		preferencesStore(getPreferences());
	}

	/**
	 * Template operation for {@link #stopRequested(Set)}
	 * 
	 * @param stopClosure
	 *            The set of components were a {@link StopRequestedEvent} has
	 *            been dispatched. Components are prevented from sending a
	 *            {@link StopRequestedEvent} again.
	 */
	protected boolean basicStopRequested(final Set stopClosure) {
		return true;
	}

	/**
	 * Reads id, declarations, preferences name and presentation attributes
	 * from the configuration element.
	 */
	@Override
	public void configure(final IExtension extension, final Element element)
			throws ExtensionConfigurationException {
		this.extension = extension;
		this.element = element;
		// The "id" attribute wins over "class". If neither is present, the id becomes null.
		String idValue = this.element.attributeValue("id"); //$NON-NLS-1$
		if (idValue == null) {
			idValue = this.element.attributeValue("class"); //$NON-NLS-1$
		}
		setId(idValue);
		try {
			// A fresh block is used so the declarations always come from this element alone,
			// replacing the block made at construction. Deserialization failures surface as
			// ExtensionConfigurationException.
			declarationBlock = new DeclarationBlock(this);
			final DeclarationIO storage = new DeclarationIO();
			storage.deserializeDeclarationBlock(declarationBlock,
					this.element);
		} catch (final ObjectCreationException e) {
			throw new ExtensionConfigurationException(e);
		}
		setPreferencesName(this.element.attributeValue("preferences")); //$NON-NLS-1$
		if (this.extension.getProvider() instanceof IMessageBundleSupport) {
			((IMessageBundleSupport) this.extension.getProvider())
					.getMessageBundle();
		} else {
			MessageBundleTools.getMessageBundle(getClass());
		}
		final Attribute labelAttribute = this.element.attribute("label"); //$NON-NLS-1$
		if (labelAttribute != null) {
			// The data may be a Message. The getters resolve it on first access and cache the
			// resulting string.
			setLabel(labelAttribute.getData());
		}
		final Attribute tipAttribute = this.element.attribute("tip"); //$NON-NLS-1$
		if (tipAttribute != null) {
			setTip(tipAttribute.getData());
		}
		final Attribute descriptionAttribute = this.element
				.attribute("description"); //$NON-NLS-1$
		if (descriptionAttribute != null) {
			setDescription(descriptionAttribute.getData());
		}
	}

	protected IPreferences createPreferences() {
		final String preferencesName = getPreferencesName();
		// With no preferences name configured, the factory gets NullPreferences.ACTIVE, not a node
		// under the root.
		if (StringTools.isEmpty(preferencesName)) {
			return NullPreferences.ACTIVE;
		}
		final IPreferences preferences = PreferencesFactory.get().getRoot();
		String name = preferencesName;
		// keep only the last 80 characters of the node name
		if (name.length() > 80) {
			name = name.substring(name.length() - 80);
		}

		final IPreferences node = preferences.node(name);
		// Subclasses receive only the "DEFAULT" restricted view of the node, to seed defaults.
		preferencesInit(node.restrict("DEFAULT")); //$NON-NLS-1$
		return node;
	}

	/**
	 * Create preferences data for the given instance based on the arguments
	 * <code>args</code> within the context of the declaration block
	 * <code>declBlock</code>.
	 * 
	 * 
	 * @param declBlock
	 *            The declaration block this object instance has been created
	 *            from.
	 * @param preferences
	 *            A {@link IPreferences} node.
	 * @param args
	 *            The actual arguments of the object creation executed in
	 *            <code>declBlock</code>
	 */
	protected void createPreferencesFromArgs(
			final IDeclarationBlock declBlock,
			final IPreferences preferences, final IArgs args) {
		// Writes the creation arguments into the node in the context of declBlock.
		PreferencesTools.putArgs(preferences, args, declBlock);
	}

	public final Object getAttribute(final Object name) {
		return attributes.getAttribute(name);
	}

	@Override
	public IDeclarationBlock getDeclarationBlock() {
		return declarationBlock;
	}

	protected String getDefaultDescription() {
		return getTip();
	}

	protected String getDefaultLabel() {
		return getId();
	}

	protected String getDefaultTip() {
		return getLabel();
	}

	@Override
	public String getDescription() {
		// The defaults chain description to tip, tip to label, and label to id. With nothing
		// configured, all three return the id.
		if (description == null) {
			return getDefaultDescription();
		}
		// A Message is resolved once and the string replaces it, so later calls skip the lookup.
		if (description instanceof Message) {
			description = ((Message) description).get();
		}
		return (String) description;
	}

	public Element getElement() {
		return element;
	}

	public IExtension getExtension() {
		return extension;
	}

	@Override
	public String getIconName() {
		return null;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		if (label == null) {
			return getDefaultLabel();
		}
		if (label instanceof Message) {
			label = ((Message) label).get();
		}
		return (String) label;
	}

	@Override
	final public IPreferences getPreferences() {
		// Created on first request and kept afterwards. setPreferences replaces the cached node.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return preferencesName;
	}

	@Override
	public String getTip() {
		if (tip == null) {
			return getDefaultTip();
		}
		if (tip instanceof Message) {
			tip = ((Message) tip).get();
		}
		return (String) tip;
	}

	public boolean isStarted() {
		// Read under the lock so callers see the value written by start or stop.
		synchronized (lifecycleLock) {
			return started;
		}
	}

	protected void preferencesInit(final IPreferences preferences) {
		// nothing defined
	}

	/**
	 * @see IPreferencesSyncher#preferencesRestore()
	 * 
	 */
	@Override
	public void preferencesRestore() {
		preferencesRestore(getPreferences());
	}

	/**
	 * Template operations to restore this factories state from the
	 * <code>preferences</code>.
	 * 
	 * @param preferences
	 *            A {@link IPreferences} node.
	 */
	protected void preferencesRestore(final IPreferences preferences) {
		// nothing defined
	}

	/**
	 * @see IPreferencesSyncher#preferencesStore()
	 * 
	 */
	@Override
	public void preferencesStore() {
		preferencesStore(getPreferences());
	}

	protected void preferencesStore(final IPreferences preferences) {
		// nothing defined
	}

	public final Object removeAttribute(final Object name) {
		return attributes.removeAttribute(name);
	}

	public void removeNotificationListener(final EventType eventType,
			final INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	public final Object setAttribute(final Object name, final Object value) {
		return attributes.setAttribute(name, value);
	}

	protected void setDescription(final Object newValue) {
		description = newValue;
	}

	protected void setId(final String newValue) {
		id = newValue;
	}

	protected void setLabel(final Object newValue) {
		label = newValue;
	}

	protected void setPreferences(final IPreferences newValue) {
		this.preferences = newValue;
	}

	protected void setPreferencesName(final String newValue) {
		preferencesName = newValue;
	}

	protected void setTip(final Object newValue) {
		tip = newValue;
	}

	final public void start() {
		synchronized (lifecycleLock) {
			// A repeated or concurrent start returns at once. started is set only after basicStart
			// returns, so if basicStart throws, the factory does not report itself started.
			if (starting || started) {
				return;
			}
			starting = true;
			try {
				basicStart();
				started = true;
			} finally {
				starting = false;
			}
		}
		// Listeners run without lifecycleLock held.
		triggerEvent(new StartedEvent(this));
	}

	final public void stop() {
		synchronized (lifecycleLock) {
			// stop does nothing unless started. started is cleared before basicStop, so isStarted
			// is already false while state is being stored.
			if (!started) {
				return;
			}
			started = false;
			basicStop();
		}
		triggerEvent(new StoppedEvent(this));
	}

	final public boolean stopRequested(final Set stopClosure) {
		// The closure records every component already asked, so a factory reached again through a
		// cycle agrees without asking twice. A null closure disables this check.
		if (stopClosure != null) {
			if (stopClosure.contains(this)) {
				return true;
			}
			stopClosure.add(this);
		}
		// A factory that is not running has nothing to stop and always agrees.
		if (!isStarted()) {
			return true;
		}
		// The template may refuse outright. Otherwise any listener can veto the dispatched event,
		// and the request succeeds only if no one did.
		if (basicStopRequested(stopClosure)) {
			final Event event = new StopRequestedEvent(this, stopClosure);
			triggerEvent(event);
			return !event.isVetoed();
		}
		return false;
	}

	protected void triggerCreated(final Object instance) {
		// Listeners receive the created object through the event's instance.
		CreatedEvent createdEvent = new CreatedEvent(this);
		createdEvent.setInstance(instance);
		triggerEvent(createdEvent);
	}

	protected void triggerEvent(final Event event) {
		dispatcher.triggerEvent(event);
	}

}
