package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * A common base class for creating wizards that select, configure and execute a
 * dedicated processor selected from a list of processor factories.
 * 
 */
public abstract class ProcessorFactorySelectionWizard extends CommonWizard {

	static public final Attribute ATTR_SELECTEDPROCESSORFACTORY = new Attribute(
			"selectedProcessorFactory"); //$NON-NLS-1$

	private boolean selectionRequired;

	private IProcessorFactory selectedProcessorFactory;
	private IWizard selectedProcessorFactoryWizard;

	private String selectedProcessorArgsArgName = "selectedProcessorArgs"; //$NON-NLS-1$
	private String selectedProcessorFactoryArgName = "selectedProcessorFactory"; //$NON-NLS-1$
	private String processorFactorySelectorArgName = "processorFactorySelector"; //$NON-NLS-1$

	/**
	 * Results of each factory's sub wizard are kept by factory id. Switching back to a factory
	 * restores what was entered earlier.
	 */
	private final Map<String, IArgs> cachedProcessorFactoryWizardResultArgs = new HashMap<String, IArgs>(
			5);

	private IProcessorFactorySelector processorFactorySelector;

	/**
	 * @param factory
	 * @param wizardArgs
	 */
	protected ProcessorFactorySelectionWizard(IWizardFactory factory, IArgs wizardArgs) {
		super(factory, wizardArgs);
		// A selection is required unless changed through setSelectionRequired.
		selectionRequired = true;
		setForcePreviousAndNextButtons(true);
	}

	@Override
	protected boolean basicPerformFinish() {
		if (isLaunchProcessor()) {
			// With launching enabled and a selection required but no factory chosen, a message is
			// reported and true is returned without calling super.
			if (getPerformProcessorFactory() == null && isSelectionRequired()) {
				Reporter.get().reportMessage("Error", //$NON-NLS-1$
						"No processor selected for execution", 0); //$NON-NLS-1$
				return true;
			}
		}
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// An explicit arg wins over the default. Either one is applied only if it is among the
		// current factories.
		IProcessorFactory processorFactory = getSelectedProcessorFactory(getArgs());
		if (processorFactory == null) {
			processorFactory = getDefaultProcessorFactory();
		}
		if (isAvailable(processorFactory)) {
			setSelectedProcessorFactory(processorFactory);
		}

	}

	protected void cacheProcessorFactoryWizardResultArgs(
			IProcessorFactory selectedProcessorFactory2) {
		// Reads the entry that setSelectedProcessorFactory pointed at the sub wizard's args.
		IArgs resultArgs = (IArgs) getArgs().get(getSelectedProcessorArgsArgName());
		cachedProcessorFactoryWizardResultArgs.put(selectedProcessorFactory2.getId(),
				resultArgs);
	}

	@Override
	public boolean canFinish() {
		if (isSelectionRequired() && getSelectedProcessorFactory() == null) {
			return false;
		}
		return super.canFinish();
	}

	/**
	 * Factory method for creating a sub wizard for a selected
	 * {@link IProcessorFactory}. This method should return <code>null</code> if the
	 * selected processor factory has no dedicated wizard.
	 * 
	 * @param processorFactory
	 * @return
	 * @throws ObjectCreationException
	 */
	protected IWizard createProcessorFactoryWizard(IProcessorFactory processorFactory)
			throws ObjectCreationException {
		// Cached results from an earlier visit win over the initial args.
		IArgs args = getCachedProcessorFactoryWizardArgs(processorFactory);
		if (args == null) {
			args = createProcessorFactoryWizardArgs(processorFactory);
		}
		return WizardTools.createWizard(processorFactory, args);
	}

	/**
	 * Factory method for creating the initial args for a
	 * {@link #createProcessorFactoryWizard(IProcessorFactory)} created sub wizard.
	 * This implementation delivers the args stored under
	 * {@link #getSelectedProcessorArgsArgName()}, defaulting to
	 * <code>Args.create()</code>.
	 * 
	 * @param processorFactory
	 * @return
	 */
	protected IArgs createProcessorFactoryWizardArgs(IProcessorFactory processorFactory) {
		// Falls back to a new empty Args when nothing is stored under the args name.
		return ArgTools.getArgs(getArgs(), getSelectedProcessorArgsArgName(),
				Args.create());
	}

	protected IArgs getCachedProcessorFactoryWizardArgs(IProcessorFactory processorFactory) {
		return (IArgs) cachedProcessorFactoryWizardResultArgs.get(processorFactory
				.getId());
	}

	/**
	 * The {@link IProcessorFactory} that is preselected.
	 * <p>
	 * This implementation returns the one factory if only on is available otherweise
	 * {@code null}.
	 * 
	 * @return
	 */
	protected IProcessorFactory getDefaultProcessorFactory() {
		IProcessorFactory[] factories = getProcessorFactories();
		// A default exists only when exactly one factory is available. Zero factories, several
		// factories or a null array give null.
		if (factories != null && factories.length == 1) {
			return factories[0];
		}
		return null;
	}

	@Override
	public IArgs getPerformProcessorArgs() {
		// With a sub wizard, the processor runs with that sub wizard's result args; otherwise with
		// this wizard's own.
		if (selectedProcessorFactoryWizard != null) {
			return getSelectedProcessorFactoryWizard().getResultArgs();
		}
		return getResultArgs();
	}

	@Override
	public IProcessorFactory getPerformProcessorFactory() {
		return getSelectedProcessorFactory();
	}

	/**
	 * Return the collection of all {@link IProcessorFactory}s that could be executed by
	 * this wizard instance.
	 * 
	 * @return
	 */
	public IProcessorFactory[] getProcessorFactories() {
		return getProcessorFactorySelector().getProcessorFactories();
	}

	public IProcessorFactorySelector getProcessorFactorySelector() {
		// Resolution order: a selector already set, then the wizard arg (when an arg name is set),
		// then a fallback to getStandardProcessorFactories. Once resolved, the selector is kept
		// and the arg is not read again.
		if (processorFactorySelector == null && getProcessorFactorySelectorArgName() != null) {
			setProcessorFactorySelector((IProcessorFactorySelector) getArgs().get(
					getProcessorFactorySelectorArgName()));
		}
		if (processorFactorySelector == null) {
			processorFactorySelector = new IProcessorFactorySelector() {
				public IProcessorFactory[] getProcessorFactories() {
					return getStandardProcessorFactories();
				}
			};
		}
		return processorFactorySelector;
	}

	public String getProcessorFactorySelectorArgName() {
		return processorFactorySelectorArgName;
	}

	/**
	 * The name of the wizard arg that will contain the arguments of the selected
	 * {@link IProcessorFactory}.
	 * 
	 * @return
	 */
	public String getSelectedProcessorArgsArgName() {
		return selectedProcessorArgsArgName;
	}

	/**
	 * The selected {@link IProcessorFactory} that will be used in the processor
	 * creation.
	 * <p>
	 * The {@link IProcessorFactory} may configure the processor to execute by an
	 * optional wizard that may be executed after the single selection step.
	 * 
	 * @return
	 */
	public IProcessorFactory getSelectedProcessorFactory() {
		return selectedProcessorFactory;
	}

	/**
	 * The selected {@link IProcessorFactory} as found in args; a String value is
	 * resolved by lookup.
	 * 
	 * @param args
	 * @return
	 */
	protected IProcessorFactory getSelectedProcessorFactory(IArgs args) {
		Object processorFactory = args.get(getSelectedProcessorFactoryArgName());
		if (processorFactory instanceof IProcessorFactory) {
			return (IProcessorFactory) processorFactory;
		} else if (processorFactory instanceof String) {
			return ProcessorTools
					.lookupProcessorFactory(((String) processorFactory));
		}
		return null;
	}

	/**
	 * The name of the wizard arg that will contain the selected
	 * {@link IProcessorFactory}.
	 * 
	 * @return
	 */
	public String getSelectedProcessorFactoryArgName() {
		return selectedProcessorFactoryArgName;
	}

	/**
	 * @return Returns the sub wizard of the selected processor factory.
	 */
	public IWizard getSelectedProcessorFactoryWizard() {
		return selectedProcessorFactoryWizard;
	}

	/**
	 * Return the collection of all available {@link IProcessorFactory} that should be
	 * displayed by a {@link ProcessorFactorySelectionWizard}.
	 * 
	 * @return
	 */
	public abstract IProcessorFactory[] getStandardProcessorFactories();

	protected boolean isAvailable(IProcessorFactory processorFactory) {
		IProcessorFactory[] factories = getProcessorFactories();
		// Membership is by identity, not equals. The selector must not return a null array here.
		for (int i = 0; i < factories.length; i++) {
			if (processorFactory == factories[i]) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelectionRequired() {
		return selectionRequired;
	}

	public void setProcessorFactorySelector(
			IProcessorFactorySelector processorFactorySelector) {
		this.processorFactorySelector = processorFactorySelector;
	}

	/**
	 * @param processorFactorySelectionViewerArgName
	 *            The processorFactorySelectionViewerArgName to set.
	 */
	public void setProcessorFactorySelectorArgName(
			String processorFactorySelectionViewerArgName) {
		this.processorFactorySelectorArgName = processorFactorySelectionViewerArgName;
	}

	/**
	 * @param selectedProcessorArgsArgName
	 *            The selectedProcessorArgsArgName to set.
	 */
	public void setSelectedProcessorArgsArgName(String selectedProcessorArgsArgName) {
		this.selectedProcessorArgsArgName = selectedProcessorArgsArgName;
	}

	/**
	 * @param processorFactory
	 *            The selectedProcessorFactory to set.
	 */
	public void setSelectedProcessorFactory(IProcessorFactory processorFactory) {
		// Reselecting the same instance (compared by identity) is a no-op. No sub wizard is
		// rebuilt and no event is fired.
		if (selectedProcessorFactory == processorFactory) {
			return;
		}

		IProcessorFactory oldProcessorFactory = selectedProcessorFactory;

		// The old sub wizard's results are cached before the args entry is cleared. Reversing this
		// order would cache null and lose the user's input for that factory.
		if (selectedProcessorFactoryWizard != null) {
			cacheProcessorFactoryWizardResultArgs(selectedProcessorFactory);
			getArgs().put(getSelectedProcessorArgsArgName(), null);
			removeWizard((org.eclipse.jface.wizard.IWizard) selectedProcessorFactoryWizard);
			selectedProcessorFactoryWizard = null;
		}
		selectedProcessorFactory = processorFactory;
		// The arg is written even when the factory is null, so a deselection is visible in the
		// args.
		getArgs().put(getSelectedProcessorFactoryArgName(), selectedProcessorFactory);
		if (selectedProcessorFactory != null) {
			try {
				selectedProcessorFactoryWizard = createProcessorFactoryWizard(selectedProcessorFactory);
				if (selectedProcessorFactoryWizard != null) {
					// The args entry now refers to the sub wizard's own args, which is what the
					// cache later stores for this factory.
					getArgs().put(getSelectedProcessorArgsArgName(),
							selectedProcessorFactoryWizard.getArgs());
					addWizard((org.eclipse.jface.wizard.IWizard) selectedProcessorFactoryWizard);
				}
			} catch (ObjectCreationException e) {
				// A failed sub wizard creation is rethrown unchecked. By then
				// selectedProcessorFactory is already updated, and neither the button update nor
				// the change event happens.
				throw new IllegalStateException(e);
			}
		}

		// The container is null before the wizard is shown, for example during basicStart.
		if (getContainer() != null) {
			getContainer().updateButtons();
		}

		// The event fires after the sub wizard has been replaced, so listeners see the new state.
		triggerProcessorFactoryChange(oldProcessorFactory, selectedProcessorFactory);
	}

	/**
	 * The name of the wizard arg that will contain the selected
	 * {@link IProcessorFactory}.
	 * 
	 * @param argName
	 */
	public void setSelectedProcessorFactoryArgName(String argName) {
		selectedProcessorFactoryArgName = argName;
	}

	/**
	 * Defines if an {@link IProcessorFactory} is explicit selected by the user or may
	 * be defaulted.
	 * <p>
	 * The default has a required selection.
	 * 
	 * @param isSelectionRequired
	 */
	public void setSelectionRequired(boolean isSelectionRequired) {
		this.selectionRequired = isSelectionRequired;
	}

	protected void triggerProcessorFactoryChange(IProcessorFactory oldProcessorFactory,
			IProcessorFactory newProcessorFactory) {
		triggerEvent(new AttributeChangedEvent(this, ATTR_SELECTEDPROCESSORFACTORY,
				oldProcessorFactory, newProcessorFactory));
	}

}
