/*
 * A processor shown as an SWT dialog. Start opens the dialog and stop closes its shell, both run
 * through Toolkit.invokeNow. It also serves as an IReporter: once the dialog exists, reports go to
 * it, and before that they go to the global Reporter. It listens to its application window for
 * attribute changes and hands them to onApplicationWindowChanged, which subclasses can override.
 * Labels are built from an optional prefix and a subtitle from basicGetLabel.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.Reporter;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;

abstract public class DialogProcessor extends CommonProcessor implements
		IDialog, IShellProvider, IReporter {

	/**
	 * Argument name that DialogProcessorFactory reads to set the label prefix.
	 */
	public static final String ARG_LABELPREFIX = "labelPrefix";

	public static final String ARG_INITIALWIDTH = "initialWidth";
	public static final String ARG_INITIALHEIGHT = "initialHeight";

	private String labelPrefix = null;

	private IApplicationWindow applicationWindow;

	private IComponent component;

	/**
	 * Created on the UI toolkit in basicStart; it stays null until then, and the report methods
	 * use that null as the sign to fall back to the global Reporter.
	 */
	private SWTDialog dialogImpl;

	private final INotificationListener listenWindowChange = new INotificationListener() {

		public void handleEvent(Event message) {
			onApplicationWindowChanged((AttributeChangedEvent) message);
		}
	};

	public DialogProcessor(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	/**
	 * @return Returns the subtitle.
	 */
	protected String basicGetLabel() {
		return null;
	}

	@Override
	protected void basicStart() {
		// invokeNow is used so the dialog exists when basicStart returns.
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				dialogImpl = new SWTDialog(DialogProcessor.this);
				dialogImpl.open();
			}
		});
	}

	@Override
	protected void basicStop() {
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				Shell shell = dialogImpl.getShell();
				// The shell may already be gone, for example if the user closed the dialog, so
				// closing is skipped then.
				if (shell == null || shell.isDisposed()) {
					return;
				}
				shell.close();
			}
		});
	}

	/**
	 * @return Returns the applicationWindow.
	 */
	public IApplicationWindow getApplicationWindow() {
		return applicationWindow;
	}

	/**
	 * @return Returns the component.
	 */
	public IComponent getComponent() {
		return component;
	}

	public String getDescription() {
		return getTip();
	}

	/**
	 * For example, prefix "Find" with subtitle "a.txt" gives "Find [a.txt]", prefix "Find" with an
	 * empty or null subtitle gives "Find", and no prefix with a null subtitle gives the factory
	 * id.
	 */
	public String getLabel() {
		String subtitle = basicGetLabel();
		String labelPrefix = getLabelPrefix();
		if (labelPrefix == null) {
			return subtitle != null ? subtitle : getProcessorFactory().getId();
		}
		if (subtitle == null || subtitle.length() == 0) {
			return labelPrefix;
		}
		return labelPrefix + " [" + subtitle + "]";
	}

	public String getLabelPrefix() {
		return labelPrefix;
	}

	public Shell getShell() {
		return dialogImpl.getShell();
	}

	public String getTip() {
		return getLabel();
	}

	protected void onApplicationWindowChanged(AttributeChangedEvent message) {
		// nothing to do
	}

	/**
	 * Each report method below follows the same rule: the dialog if it exists, otherwise the
	 * global Reporter.
	 */
	public void reportActivityEnd() {
		if (dialogImpl == null) {
			Reporter.get().reportActivityEnd();
		} else {
			dialogImpl.reportActivityEnd();
		}
	}

	public void reportActivityStart(String message, int style) {
		if (dialogImpl == null) {
			Reporter.get().reportActivityStart(message, style);
		} else {
			dialogImpl.reportActivityStart(message, style);
		}
	}

	public void reportError(String title, String message, Throwable error,
			int style) {
		if (dialogImpl == null) {
			Reporter.get().reportError(title, message, error, style);
		} else {
			dialogImpl.reportError(title, message, error, style);
		}
	}

	public void reportMessage(String title, String message, int style) {
		if (dialogImpl == null) {
			Reporter.get().reportMessage(title, message, style);
		} else {
			dialogImpl.reportMessage(title, message, style);
		}
	}

	public void reportProgress(String title, int position, int max) {
		if (dialogImpl == null) {
			Reporter.get().reportProgress(title, position, max);
		} else {
			dialogImpl.reportProgress(title, position, max);
		}
	}

	public void reportStatus(String text, int style) {
		if (dialogImpl == null) {
			Reporter.get().reportStatus(text, style);
		} else {
			dialogImpl.reportStatus(text, style);
		}
	}

	/**
	 * @param applicationWindow
	 *            The applicationWindow to set.
	 */
	public void setApplicationWindow(IApplicationWindow applicationWindow) {
		// The listener moves from the old window to the new one, so only one window notifies this
		// dialog at a time; passing null just detaches it.
		if (this.applicationWindow != null) {
			this.applicationWindow.removeNotificationListener(
					AttributeChangedEvent.ID, listenWindowChange);
		}
		this.applicationWindow = applicationWindow;
		if (this.applicationWindow != null) {
			this.applicationWindow
					.addNotificationListener(AttributeChangedEvent.ID,
							listenWindowChange);
		}
	}

	/**
	 * @param component
	 *            The component to set.
	 */
	protected void setComponent(IComponent component) {
		this.component = component;
	}

	public void setLabelPrefix(String labelPrefix) {
		this.labelPrefix = labelPrefix;
	}
}
