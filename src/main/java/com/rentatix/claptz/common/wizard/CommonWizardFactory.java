package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.common.factory.AbstractFactory;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.component.IInitializeable;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclarator;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IDeclarationSupport;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.prefs.BackingStoreException;

import org.dom4j.Element;

/**
 * Base for wizard factories. Each creation request gets the args saved under the "args"
 * preferences node of this factory and of its processor factory, then both declaration blocks. The
 * latest wizard is kept for singleton lookup.
 */
public abstract class CommonWizardFactory extends AbstractFactory implements
		IWizardFactory {

	/**
	 * Child preferences node holding saved args, used both for this factory and for a processor
	 * factory that supports preferences.
	 */
	public static final String PREFS_ARGS = "args"; //$NON-NLS-1$

	private IWizard currentWizard = null;

	/**
	 * Added to every prepared wizard in basicPrepareWizard and removed again in onWizardStopped.
	 */
	private INotificationListener listenWizardStopped = new INotificationListener() {

		public void handleEvent(Event event) {
			onWizardStopped(event);
		}
	};

	private IProcessorFactory processorFactory;

	private String processorFactoryId;

	public CommonWizardFactory() {
		super();
	}

	/**
	 * The implementation to create a specific wizard.<br>
	 * This method is called while holding the factories lifecycle lock.
	 * 
	 * @param args
	 *            The arguments for the wizard creation
	 * 
	 * @return An instance of the wizard to display or <code>null</code> if none
	 *         is allowed anymore.
	 * @throws ObjectCreationException
	 *             If the wizard creation mechanism is broken
	 */
	abstract protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException;

	/**
	 * The implementation to look up an instance of an already running wizard.<br>
	 * This method returns the single instance of an already running wizard if
	 * the wizard factory is marked to be singleton (else it returns
	 * <code>null</code>).
	 * 
	 * @param args
	 *            The arguments for looking up a wizard.
	 * @return The found wizard or <code>null</code> if not found.
	 */
	protected IWizard basicLookupWizard(IArgs args) {
		if (isSingleton()) {
			return currentWizard;
		}
		return null;
	}

	protected void basicPrepareWizard(IWizard wizard, IArgs args)
			throws ObjectCreationException {

		// Added before initialization, so a stop event raised while the wizard initializes is
		// still observed.
		wizard.addNotificationListener(StoppedEvent.ID, listenWizardStopped);

		try {
			initializeWizard(wizard);
		} catch (RuntimeException e) {
			// Unwraps one level of cause, so the ObjectCreationException carries the underlying
			// error rather than its runtime wrapper.
			Throwable t = e.getCause() == null ? e : e.getCause();
			throw new ObjectCreationException(t);
		}
	}

	public void configure(IExtension extension, Element element)
			throws ExtensionConfigurationException {
		super.configure(extension, element);
		// Without a "processorfactory" attribute the id stays null, and that null is what
		// getProcessorFactory passes to the lookup.
		setProcessorFactoryId(element
				.attributeValue("processorfactory")); //$NON-NLS-1$
	}

	/**
	 * Stores the args declared by the processor factory and by this factory in
	 * <code>prefs</code>.
	 */
	protected void createPreferencesFromArgs(IPreferences prefs, IArgs args) {
		// The processor factory's declarations are written first, then this factory's own.
		if (getProcessorFactory() instanceof IDeclarationSupport) {
			createPreferencesFromArgs(((IDeclarationSupport) getProcessorFactory())
					.getDeclarationBlock(), prefs, args);
		}
		createPreferencesFromArgs(getDeclarationBlock(), prefs, args);
	}

	final public IWizard createWizard(IArgs args) throws ObjectCreationException {
	
		IArgs myArgs;
		// Null args start from a fresh Args.create(). Otherwise merging and declaration act on
		// args.copy(), not on the object passed in.
		if (args == null) {
			myArgs = Args.create();
		} else {
			myArgs = args.copy();
		}
		// Order matters: this factory's saved args are merged, then the processor factory's.
		// Declarations below apply the processor factory's block first and this factory's last.
		preferencesMergeArgs(myArgs);
		preferencesMergeProcessorFactoryArgs(myArgs);
	
		try {
			if (getProcessorFactory() instanceof IDeclarationSupport) {
				new ArgumentDeclarator().apply(((IDeclarationSupport) getProcessorFactory())
						.getDeclarationBlock(), myArgs);
			}
	
			new ArgumentDeclarator().apply(getDeclarationBlock(), myArgs);
		} catch (DeclarationException e) {
			throw new ObjectCreationException(e);
		}
	
		IWizard wizard;
		boolean notify = false;
		// Creation and preparation hold lifecycleLock, as the basicCreateWizard contract states.
		// triggerCreated runs only after the lock is released.
		synchronized (lifecycleLock) {
			if (!isStarted()) {
				throw new IllegalStateException("wizard factory " //$NON-NLS-1$
						+ getId() + " not started"); //$NON-NLS-1$
			}
			wizard = basicCreateWizard(myArgs);
			// Overwritten on every creation, including with null, so basicLookupWizard only sees
			// the latest result.
			currentWizard = wizard;
			if (wizard != null) {
				notify = true;
				boolean prepared = false;
				try {
					basicPrepareWizard(wizard, myArgs);
					prepared = true;
				} finally {
					if (!prepared) {
						currentWizard = null;
					}
				}
			}
		}
		if (notify) {
			triggerCreated(wizard);
		}
		return wizard;
	}

	public IProcessorFactory getProcessorFactory() {
		// Cached after the first non-null lookup. A null result is looked up again on the next
		// call.
		if (processorFactory == null) {
			processorFactory = ProcessorTools.lookupProcessorFactory(getProcessorFactoryId());
		}
		return processorFactory;
	}

	protected String getProcessorFactoryId() {
		return processorFactoryId;
	}

	protected void initializeWizard(IWizard wizard)
			throws ObjectCreationException {
		if (wizard instanceof IInitializeable) {
			try {
				((IInitializeable) wizard).initializeAfterCreation();
			} catch (RuntimeException e) {
				throw new ObjectCreationException(e);
			}
		}
	}

	/**
	 * Return <code>true</code> if this wizard factory keeps a single wizard
	 * instance, which is then returned by {@link #basicLookupWizard(IArgs)}.
	 * 
	 * @return The singleton flag.
	 */
	protected boolean isSingleton() {
		return false;
	}

	/**
	 * Clears currentWizard whichever wizard stopped, not only when the stopped wizard is the
	 * current one.
	 */
	protected void onWizardStopped(Event event) {
		((IWizard) event.getSource()).removeNotificationListener(StoppedEvent.ID,
				listenWizardStopped);
		currentWizard = null;
	}

	protected void preferencesMergeArgs(IArgs args) {
		PreferencesTools.mergeArgs(getPreferences().node(PREFS_ARGS), args);
	}

	protected void preferencesMergeProcessorFactoryArgs(IArgs args) {
		if (getProcessorFactory() instanceof IPreferencesSupport) {
			PreferencesTools.mergeArgs(((IPreferencesSupport) getProcessorFactory())
					.getPreferences().node(PREFS_ARGS), args);
		}
	}

	/**
	 * Drops the saved args node and rebuilds it from args using both declaration blocks. A
	 * BackingStoreException on removal is ignored, and writing proceeds regardless.
	 */
	public void saveArgs(IArgs args) {
		IPreferences prefs = getPreferences().node(PREFS_ARGS);
		try {
			prefs.removeNode();
		} catch (BackingStoreException e) {
			// ignore exception
		}
		createPreferencesFromArgs(getPreferences().node(PREFS_ARGS), args);
	}

	public void setProcessorFactoryId(String processorFactoryId) {
		this.processorFactoryId = processorFactoryId;
	}
}
