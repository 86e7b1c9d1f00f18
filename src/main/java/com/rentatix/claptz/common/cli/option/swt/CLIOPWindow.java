/*
 * Handles the main option "window", which changes the state of the current application window's
 * SWT shell, or creates or closes a window. Because it is a main option, its processOption runs
 * only when CLIProcessor flushes it, which is after any non-main options that followed it and
 * before the next main option.
 */
package com.rentatix.claptz.common.cli.option.swt;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import java.util.HashSet;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CLIOPWindow extends CommonCLIOptionMainProcessor {
	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("window", "window", true,
				"control the application window state");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option) {
		// Each guard returns silently. If there is no window, no component, or a component whose
		// implementation is not an SWT Control, the command has no effect and sets no error code.
		IApplicationWindow applicationWindow = ApplicationTools
				.getApplicationWindow();
		if (applicationWindow == null) {
			return;
		}
		if (applicationWindow.getComponent() == null) {
			return;
		}
		Object impl = applicationWindow.getComponent().getImpl();
		if (!(impl instanceof Control)) {
			return;
		}
		Control control = (Control) impl;
		Shell shell = control.getShell();
		String value = option.getValue();
		// Values are matched ignoring case. A missing or empty value acts like "activate", and an
		// unrecognised value does nothing.
		if ((value == null) || (value.length() == 0)) {
			shell.forceActive();
		} else if (value.equalsIgnoreCase("maximize")) { //$NON-NLS-1$
			// Minimized is cleared first so the shell leaves the minimized state before it is
			// maximized; the minimize branch below does the reverse.
			shell.setMinimized(false);
			shell.setMaximized(true);
		} else if (value.equalsIgnoreCase("minimize")) { //$NON-NLS-1$
			shell.setMaximized(false);
			shell.setMinimized(true);
		} else if (value.equalsIgnoreCase("restore")) { //$NON-NLS-1$
			shell.setMaximized(false);
			shell.setMinimized(false);
		} else if (value.equalsIgnoreCase("activate")) { //$NON-NLS-1$
			shell.forceActive();
		} else if (value.equalsIgnoreCase("create")) { //$NON-NLS-1$
			Application.get().getApplicationWindowFactory()
					.createApplicationWindow();
		} else if (value.equalsIgnoreCase("close")) { //$NON-NLS-1$
			applicationWindow.stop();
		} else if (value.equalsIgnoreCase("closeRequested")) { //$NON-NLS-1$
			// The stop only goes ahead when the window agrees to a stop request made with an empty
			// blocking set.
			if (applicationWindow.stopRequested(new HashSet<>())) {
				applicationWindow.stop();
			}
		}
	}
}
