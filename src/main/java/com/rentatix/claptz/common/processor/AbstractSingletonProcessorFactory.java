/*
 * Creates processors through a delegate factory and keeps two start-up flags, createAtStart and
 * activateAtStart, in a preferences node named by the configuration. start reads both flags from
 * that node before the superclass starts, and stop writes them back after the superclass stops, so
 * changes made while running are kept. The node is created lazily on the first getPreferences call
 * and then cached. Each created processor gets a stop listener that unregisters itself when the
 * processor reports StoppedEvent.
 */
package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.NullPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import org.dom4j.Element;

/**
 * Factory of singleton processors.
 */
public abstract class AbstractSingletonProcessorFactory extends DeferredProcessorFactory
		implements IPreferencesSyncher {

	public final static String ATTR_ACTIVATE_AT_START = "activateAtStart";

	public static final String ATTR_CREATE_AT_START = "createAtStart";

	private boolean activateAtStart = false;

	private boolean createAtStart = false;

	/**
	 * INotificationListener that is notified when a created processor stops.
	 */
	private INotificationListener listenProcessorStopped = new INotificationListener() {

		// The event source is cast to IProcessor, so this listener must only be registered on
		// processors, as basicCreateProcessor does.
		public void handleEvent(Event evt) {
			onProcessorStopped((IProcessor) evt.getSource());
		}

	};

	private IPreferences preferences;

	private String preferencesName;

	protected IProcessor basicCreateProcessor(IArgs args) throws ObjectCreationException {
		IProcessor processor = getDelegate().createProcessor(args);
		// A null result from the delegate is passed through without registering a listener.
		if (processor != null) {
			processor.addNotificationListener(StoppedEvent.ID, listenProcessorStopped);
		}
		return processor;
	}

	@Override
	public void configure(IExtension extension, Element element) {
		super.configure(extension, element);
		String attr = element.attributeValue("preferences");
		setPreferencesName(attr);
		// Only the exact lowercase value "true" turns eager creation on; any other value or a
		// missing attribute leaves the current setting, which is false by default.
		attr = element.attributeValue("createatstart");
		if ("true".equals(attr)) {
			setCreateAtStart(true);
		}
	}

	/**
	 * Create the real preferences node used by the instance.
	 * 
	 * @return The preferences node.
	 */
	protected IPreferences createPreferences() {
		String preferencesName = getPreferencesName();
		// With no name configured, no node is created under the root and NullPreferences.ACTIVE is
		// returned instead.
		if (StringTools.isEmpty(preferencesName)) {
			return NullPreferences.ACTIVE;
		} else {
			IPreferences rootNode = PreferencesFactory.get().getRoot();
			// keep only the last 80 characters of the node name
			if (preferencesName.length() > 80) {
				// For example, a 100-character name becomes substring(20), which is its last 80
				// characters.
				preferencesName = preferencesName.substring(preferencesName.length()
						- 80);
			}
			// The DEFAULT-restricted view is seeded with the current createAtStart value and
			// activateAtStart false before the node is returned.
			IPreferences node = rootNode.node(preferencesName);
			// initialize the values of the default context
			preferencesInit(node.restrict("DEFAULT"));
			return node;
		}
	}

	final public IPreferences getPreferences() {
		// The node is created once and cached; setPreferences(null) makes the next call create it
		// again.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return preferencesName;
	}

	@Override
	protected String getProxyClassAttribute() {
		return "delegate";
	}

	public boolean isActivateAtStart() {
		return activateAtStart;
	}

	/*
	 * create the processor eagerly at start?
	 */
	public boolean isCreateAtStart() {
		return createAtStart;
	}

	@Override
	public boolean isStartEager() {
		// Eager start follows createAtStart, which start may have just changed from the stored
		// preferences.
		return isCreateAtStart();
	}

	protected void onProcessorStopped(IProcessor processor) {
		processor.removeNotificationListener(StoppedEvent.ID, listenProcessorStopped);
	}

	protected void preferencesInit(IPreferences preferences) {
		preferences.put(ATTR_CREATE_AT_START, isCreateAtStart());
		preferences.put(ATTR_ACTIVATE_AT_START, false);
	}

	/**
	 * @see IPreferencesSyncher#preferencesRestore()
	 */
	@Override
	public void preferencesRestore() {
		preferencesRestore(getPreferences());
	}

	protected void preferencesRestore(IPreferences preferences) {
		// Each flag falls back to its current field value when the node holds no entry for it.
		boolean created = preferences.getBoolean(ATTR_CREATE_AT_START, isCreateAtStart());
		setCreateAtStart(created);
		boolean activated = preferences.getBoolean(ATTR_ACTIVATE_AT_START, isActivateAtStart());
		setActivateAtStart(activated);
	}

	/**
	 * @see IPreferencesSyncher#preferencesStore()
	 */
	@Override
	public void preferencesStore() {
		preferencesStore(getPreferences());
	}

	protected void preferencesStore(IPreferences preferences) {
		preferences.put(ATTR_CREATE_AT_START, isCreateAtStart());
		preferences.put(ATTR_ACTIVATE_AT_START, isActivateAtStart());
	}

	public void setActivateAtStart(boolean activateAtStart) {
		this.activateAtStart = activateAtStart;
	}

	public void setCreateAtStart(boolean createAtStart) {
		this.createAtStart = createAtStart;
	}

	protected void setPreferences(IPreferences preferences) {
		this.preferences = preferences;
	}

	protected void setPreferencesName(String preferencesName) {
		this.preferencesName = preferencesName;
	}

	@Override
	public void start() {
		// Restoring first lets the stored flags take effect before the superclass start runs.
		preferencesRestore(getPreferences());
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
		// The flags are stored after stopping so that their final values are the ones written.
		preferencesStore(getPreferences());
	}

}
