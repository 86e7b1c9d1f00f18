package com.rentatix.claptz.tools.ui.swt;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;

import de.obvara.eclipse.progress.ProgressMonitorAdapter;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.progress.IProgressMonitorSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * SWT adapter service für die Prozessoren.
 * 
 */
public class ProgressMonitorTools {

	/**
	 * Falls back to a new Shell when there is no top-level component or its control has no shell,
	 * so the dialog always gets a parent. The component's impl is cast to an SWT Control.
	 */
	protected static Shell getShell() {
		Shell shell = null;
		IComponent component = Toolkit.get().getTopLevelComponent();
		if (component != null) {
			shell = ((Control) component.getImpl()).getShell();
		}
		if (shell == null) {
			shell = new Shell();
		}
		return shell;
	}

	private static boolean hasTopLevelShell() {
		IComponent component = Toolkit.get().getTopLevelComponent();
		return component != null
				&& ((Control) component.getImpl()).getShell() != null;
	}

	/**
	 * Prozessor mit ProgressMonitorDialog ausführen.
	 * 
	 * @param processor
	 *            Der auszuführende Processor
	 * @param cancelable
	 *            Soll die Aktion abgebrochen werden können
	 * 
	 * @throws FunctorInvocationException
	 */
	public static void process(final IProcessor processor, boolean cancelable)
			throws FunctorInvocationException {
		final boolean ownShell = !hasTopLevelShell();
		final Shell shell = getShell();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		dialog.setCancelable(cancelable);
		try {
			// With fork true the runnable runs outside the UI thread while the dialog keeps the UI
			// responsive. The user can cancel only when cancelable is set.
			dialog.run(true, cancelable, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// A processor that supports monitors gets the dialog's monitor, wrapped in an
					// adapter, so its progress and cancel checks go through the dialog.
					if (processor instanceof IProgressMonitorSupport) {
						((IProgressMonitorSupport) processor)
								.setProgressMonitor(new ProgressMonitorAdapter(
										monitor));
					}
					processor.start();
				}
			});
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown by the processor. If there is no cause, the wrapper
			// itself is passed on.
			Throwable target = e;
			if (e.getCause() != null) {
				target = e.getCause();
			}
			throw new FunctorInvocationException(target);
		} catch (InterruptedException e) {
			// do nothing - user canceled the process
		} finally {
			if (ownShell) {
				shell.dispose();
			}
		}
	}

	/**
	 * Prozessor mit ProgressMonitorDialog ausführen.
	 * 
	 * @param processorId
	 *            Die Id des auszuführenden Processors
	 * @param args
	 *            Die Argumente für die Creation
	 * @param cancelable
	 *            Soll die Aktion abgebrochen werden können
	 * 
	 * @throws FunctorInvocationException
	 * @throws ObjectCreationException
	 */
	public static void process(String processorId, IArgs args,
			boolean cancelable) throws ObjectCreationException,
			FunctorInvocationException {
		IProcessor processor = ProcessorTools.createProcessor(processorId,
				args);
		process(processor, cancelable);
	}

	/**
	 * Wizard und Prozessor mit ProgressMonitorDialog starten.
	 * 
	 * Für die übergebene Prozessorfactoryid wird der erste verwendete Wizard
	 * ermittelt und ausgeführt. Daraufhin wird ein Prozessor der Factory mit
	 * den vom Wizard gelieferten Argumenten erzeugt. Dieser wird warend seiner
	 * Ausführung vom ProgressMonitorDialog überwacht. Kann auch ohne Wizard
	 * verwendet werden, dann wird nur der Processor gestartet.
	 * 
	 * @param processorFactoryId
	 *            Der Factory des zu startenden Prozesses
	 * @param args
	 *            Argumente
	 * @param cancelable
	 *            Soll die Aktion abgebrochen werden können
	 * 
	 * @return Das Result des durchgeführten Processors
	 * @throws WizardCancelled
	 * @throws FunctorInvocationException
	 */
	public static Object processWizardProcessorFactoryId(
			final String processorFactoryId, IArgs args, boolean cancelable)
			throws WizardCancelled, FunctorInvocationException {
		IWizardFactory wizardFactory = WizardTools
				.lookupWizardFactoryForProcessorFactory(processorFactoryId);

		if (wizardFactory != null) {
			// Works on a copy so the caller's args stay unchanged. The wizard gets launchProcessor
			// set to false, and whatever it returns replaces args for creating the processor
			// below.
			IArgs newArgs = args.copy();
			newArgs.put("launchProcessor", Boolean.valueOf(false)); //$NON-NLS-1$
			args = (IArgs) WizardTools.process(wizardFactory, newArgs);
		}

		try {
			final IProcessor processor = ProcessorTools.createProcessor(
					processorFactoryId, args);
			// A null processor ends here with a null result, and no dialog is shown.
			if (processor == null) {
				return null;
			}
			// This one-element holder lets the listener store the result. It is filled only when
			// the processor fires an OkEvent, so a cancelled run returns null.
			final Object[] result = new Object[1];
			processor.addNotificationListener(OkEvent.ID,
					new INotificationListener() {

						@Override
						public void handleEvent(Event event) {
							result[0] = processor.getResult();
						}
					});
			process(processor, cancelable);
			// A failure recorded by the processor is rethrown after the dialog closes. An existing
			// FunctorInvocationException is thrown as is; anything else is wrapped with its
			// message.
			if (processor.isFailed()) {
				Exception e = processor.getException();
				if (e instanceof FunctorInvocationException) {
					throw (FunctorInvocationException) e;
				} else {
					throw new FunctorInvocationException(e.getMessage(), e);
				}
			}
			return result[0];
		} catch (ObjectCreationException e) {
			throw new FunctorInvocationException(e.getMessage(), e);
		}
	}

}
