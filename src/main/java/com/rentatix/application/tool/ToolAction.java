/*
 * An action that starts or stops a tool located through a tool factory id read from its XML
 * configuration. The factory is looked up in ToolOutlet and cached, and the tool comes from that
 * factory for the application window found in the call's args. Enabled and checked states are
 * derived from the tool until setEnabled or setChecked is called, after which the superclass's
 * stored values are used. perform starts the tool or, with toggle on, asks a started tool to stop,
 * then calls touch.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.action.Action;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.event.wrapper.EventTools;
import de.obvara.tools.event.wrapper.IRequestEvent;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.HashSet;
import java.util.logging.Level;

import org.dom4j.Element;

public class ToolAction extends Action {
	/**
	 * Set to true by setEnabled; from then on isEnabled no longer asks the tool.
	 */
	private boolean definedEnabled = false;
	private boolean definedChecked = false;

	private String toolFactoryId;
	private IToolFactory factory;
	private boolean toggle = false;

	public ToolAction() {
		super();
	}

	public ToolAction(Object args) {
		super(args);
	}

	public ToolAction(Object args, boolean toolTip) {
		super(args, toolTip);
	}

	public ToolAction(String id, Object args) {
		super(id, args);
	}

	public ToolAction(String id, Object args, boolean toolTip) {
		super(id, args, toolTip);
	}

	@Override
	public void configure(Element action) throws ElementConfigurationException {
		super.configure(action);
		toolFactoryId = ElementTools.getPathString(action, "toolfactory", null);
		toggle = ElementTools.getBoolean(action, "toggle", false);
	}

	protected ITool getTool(IApplicationWindow window) {
		// A missing window, missing factory or failed creation all yield null, so callers only
		// have to handle "no tool".
		if ((window == null) || (getToolFactory() == null)) {
			return null;
		}
		try {
			return getToolFactory().createTool(window);
		} catch (ObjectCreationException e) {
			PACKAGE.Log.log(Level.SEVERE, "error creating tool", e);
			return null;
		}
	}

	protected ITool getTool(IFunctorCall call) {
		return getTool(ApplicationTools.getApplicationWindow(call.getArgs()));
	}

	protected IToolFactory getToolFactory() {
		// Only a non-null result is cached; a failed lookup is retried on every call.
		if (factory == null) {
			factory = ToolOutlet.get().lookupToolFactory(getToolFactoryId());
		}
		return factory;
	}

	public String getToolFactoryId() {
		return toolFactoryId;
	}

	@Override
	public boolean isChecked(IFunctorCall args) {
		if (isDefinedChecked()) {
			return super.isChecked(args);
		}
		return isCheckedTool(args);
	}

	protected boolean isCheckedTool(IFunctorCall args) {
		ITool tool = getTool(args);
		if (tool == null) {
			return false;
		}
		// Checked means the tool is currently active in its own window's ToolStack.
		return ToolStack.get(tool.getApplicationWindow()).isActive(tool);
	}

	protected boolean isDefinedChecked() {
		return definedChecked;
	}

	protected boolean isDefinedEnabled() {
		return definedEnabled;
	}

	@Override
	public boolean isEnabled(IFunctorCall args) {
		if (isDefinedEnabled()) {
			return super.isEnabled(args);
		}
		return isEnabledTool(args);
	}

	protected boolean isEnabledTool(IFunctorCall args) {
		ITool tool = getTool(args);
		if (tool == null) {
			return false;
		}
		// Enabled only when the call carries a request event whose target is a processor the tool
		// supports; any missing piece gives false.
		IRequestEvent jEvent = EventTools.getJEvent(args.getArgs());
		if (jEvent == null) {
			return false;
		}

		if (!(jEvent.getTarget() instanceof IProcessor)) {
			return false;
		}
		return tool.supports((IProcessor) jEvent.getTarget());
	}

	public boolean isToggle() {
		return toggle;
	}

	@Override
	public Object perform(IFunctorCall args) throws FunctorInvocationException {
		Object result = performTool(args);
		// touch runs after every perform, whatever the tool did.
		touch();
		return result;
	}

	protected Object performTool(IFunctorCall args) {
		ITool tool = getTool(args);
		if (tool != null) {
			// With toggle on, a started tool is stopped only if stopRequested with an empty set
			// agrees; if it refuses, nothing changes. Otherwise start is called even on a tool
			// that is already running.
			if (isToggle() && tool.isStarted()) {
				if (tool.stopRequested(new HashSet())) {
					tool.stop();
				}
			} else {
				tool.start();
			}
		}
		return null;
	}

	@Override
	public void setChecked(boolean checked) {
		// Marks the checked state as defined so isChecked stops deriving it from the tool.
		setDefinedChecked(true);
		super.setChecked(checked);
	}

	protected void setDefinedChecked(boolean definedChecked) {
		this.definedChecked = definedChecked;
	}

	protected void setDefinedEnabled(boolean definedEnabled) {
		this.definedEnabled = definedEnabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		setDefinedEnabled(true);
		super.setEnabled(enabled);
	}

	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	@Override
	public String toString() {
		// Falls back to fixed text if getId throws, so logging an unconfigured action cannot fail.
		try {
			return "ToolAction '" + getId() + "'";
		} catch (RuntimeException error) {
			return "<unprintable ToolAction>";
		}
	}
}
