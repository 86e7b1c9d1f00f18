/*
 * Builds a status bar area that shows a determinate progress bar, an indeterminate activity bar,
 * or nothing, by switching the top control of a StackLayout. The bars and their labels are stored
 * as attributes on the widget item when created and removed again on dispose. Each change of the
 * application's activity or progress attribute schedules update, which prefers the current
 * activity message over the progress text and percentage.
 */
package com.rentatix.application.swt.control;

import com.rentatix.application.interactive.InteractiveApplication;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;
import com.rentatix.claptz.common.widget.swt.SWTModelDrivenWidgetFactory;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.reporter.ReportEvent;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Widget;

public class SWTAppProgressDisplayFactory extends SWTModelDrivenWidgetFactory {
	/**
	 * Keys under which the created label and bar controls are stored on the widget item and read
	 * back by the update methods.
	 */
	private static final Attribute ATTR_PROGRESSBAR = new Attribute("progressBar");

	private static final Attribute ATTR_PROGRESSLABEL = new Attribute("progressLabel");

	private static final Attribute ATTR_ACTIVITYBAR = new Attribute("activityBar");

	private static final Attribute ATTR_ACTIVITYLABEL = new Attribute("activityLabel");

	@Override
	protected Widget basicCreateImpl(WidgetItem widgetItem, Object parent) {
		Composite composite = (Composite) parent;
		Composite stack = new Composite(composite, SWT.NONE);
		stack.setSize(250, 20);
		stack.setLayout(new StackLayout());
		// Creation order fixes the child indices: 0 progress, 1 activity, 2 empty; updateProgress,
		// updateActivity and updateEmpty select panels by these indices, so the order must be
		// kept.
		createProgressBar(widgetItem, stack);
		createActivityBar(widgetItem, stack);
		createEmptyBar(widgetItem, stack);
		// Shows the application's current state right after creation.
		update(widgetItem, stack);
		return stack;
	}

	@Override
	protected void basicDisposeImpl(WidgetItem widgetItem) {
		super.basicDisposeImpl(widgetItem);
		// After these attributes are gone, updateActivity and updateProgress find no controls and
		// switch to the empty panel instead.
		widgetItem.removeAttribute(ATTR_PROGRESSBAR);
		widgetItem.removeAttribute(ATTR_PROGRESSLABEL);
		widgetItem.removeAttribute(ATTR_ACTIVITYBAR);
		widgetItem.removeAttribute(ATTR_ACTIVITYLABEL);
	}

	protected void createActivityBar(IWidgetItem widgetItem, Composite stack) {
		Composite composite = new Composite(stack, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		Label progressLabel = new Label(composite, SWT.RIGHT);
		progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		// Indeterminate style: the bar animates without a selection, although its range is still
		// set to 0..100.
		final ProgressBar progressBar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.INDETERMINATE);
		progressBar.setForeground(progressBar.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		GridData layoutData = new GridData();
		layoutData.grabExcessVerticalSpace = true;
		layoutData.widthHint = 50;
		layoutData.verticalAlignment = SWT.CENTER;
		progressBar.setLayoutData(layoutData);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		widgetItem.setAttribute(ATTR_ACTIVITYBAR, progressBar);
		widgetItem.setAttribute(ATTR_ACTIVITYLABEL, progressLabel);
	}

	protected void createEmptyBar(IWidgetItem widgetItem, Composite stack) {
		// Blank child at index 2, shown when there is nothing to report.
		new Composite(stack, SWT.NONE);
	}

	protected void createProgressBar(IWidgetItem widgetItem, Composite stack) {
		Composite composite = new Composite(stack, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		Label progressLabel = new Label(composite, SWT.RIGHT);
		progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		ProgressBar progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
		GridData layoutData = new GridData();
		layoutData.grabExcessVerticalSpace = true;
		layoutData.verticalAlignment = SWT.CENTER;
		layoutData.widthHint = 50;
		progressBar.setLayoutData(layoutData);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		widgetItem.setAttribute(ATTR_PROGRESSBAR, progressBar);
		widgetItem.setAttribute(ATTR_PROGRESSLABEL, progressLabel);
	}

	protected INotificationSupport getModel(IWidgetItem widgetItem) {
		return Application.get();
	}

	protected InteractiveApplication myApplication() {
		// Assumes the application singleton is an InteractiveApplication.
		return (InteractiveApplication) Application.get();
	}

	protected void onModelChange(final IWidgetItem widgetItem, Event event) {
		AttributeChangedEvent aEvent = (AttributeChangedEvent) event;
		Object attribute = aEvent.getAttribute();
		if ("activity".equals(attribute) //$NON-NLS-1$
				|| "progress".equals(attribute)) { //$NON-NLS-1$
			// The refresh runs through the toolkit's invokeUpdate and looks up the stack from the
			// widget item when it runs.
			Toolkit.get().invokeUpdate(new Runnable() {
				public void run() {
					update(widgetItem);
				}
			});
		}
	}

	protected void update(IWidgetItem widgetItem) {
		Composite stack = (Composite) getImpl(widgetItem);
		update(widgetItem, stack);
	}

	protected void update(IWidgetItem widgetItem, Composite stack) {
		// Also covers a widget item whose impl is not created yet or already disposed.
		if (stack == null || stack.isDisposed()) {
			return;
		}
		ReportEvent activity = myApplication().getCurrentActivity();
		// A current activity takes priority; only without one are the progress text and percentage
		// shown.
		if (activity == null) {
			updateProgress(widgetItem, stack, myApplication().getProgressText(), myApplication()
					.getProgressPercent());
		} else {
			updateActivity(widgetItem, stack, activity.getMessage());
		}
	}

	protected void updateActivity(IWidgetItem widgetItem, Composite stack, String progressText) {
		Label progressLabel = (Label) widgetItem.getAttribute(ATTR_ACTIVITYLABEL);
		if (progressLabel == null) {
			updateEmpty(widgetItem, stack);
			return;
		}
		progressLabel.setText(progressText);
		((StackLayout) stack.getLayout()).topControl = stack.getChildren()[1];
		stack.layout();
		stack.update();
	}

	protected void updateEmpty(IWidgetItem widgetItem, Composite stack) {
		((StackLayout) stack.getLayout()).topControl = stack.getChildren()[2];
		stack.layout();
		stack.update();
	}

	protected void updateProgress(IWidgetItem widgetItem, Composite stack, String progressText,
			int progressPercent) {
		// A negative percent, or 0 with empty text, shows the empty panel; e.g. 0 with text
		// "Loading" shows the bar at 0, while -1 shows nothing.
		if (progressPercent < 0 || (progressPercent == 0 && StringTools.isEmpty(progressText))) {
			updateEmpty(widgetItem, stack);
			return;
		}
		// On Cocoa it returns before touching label, bar or top control, so the stack keeps
		// whatever it showed before.
		if (SWTTools.IS_COCOA) {
			return;
		}
		Label progressLabel = (Label) widgetItem.getAttribute(ATTR_PROGRESSLABEL);
		ProgressBar progressBar = (ProgressBar) widgetItem.getAttribute(ATTR_PROGRESSBAR);
		if (progressLabel == null || progressBar == null) {
			updateEmpty(widgetItem, stack);
			return;
		}
		progressLabel.setText(progressText);
		progressBar.setSelection(progressPercent);
		((StackLayout) stack.getLayout()).topControl = stack.getChildren()[0];
		stack.layout();
		stack.update();
	}
}
