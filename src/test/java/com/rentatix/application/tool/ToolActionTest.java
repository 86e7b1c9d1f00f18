/*
 * Writes an instrument descriptor into a temporary folder, starts a WindowStage on it and performs
 * the declared toggle action twice on the display thread. The descriptor declares a tool factory
 * for SmallTool and a toggle action bound to that factory. After the first perform, the tool
 * created for the window must be started, active on the window's ToolStack, and the action must
 * report itself checked. The second perform must undo all three. The checks compare against a tool
 * fetched before the action ran, so they depend on the factory handing back one instance per
 * window.
 */
package com.rentatix.application.tool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.processor.IViewer;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IAction;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A tool factory declared in an instrument is installed by the ToolFactoryInstaller, and
 * its toggle ToolAction starts the window's tool on its tool stack and stops it again. Runs under
 * Xvfb.
 */
class ToolActionTest {

	/**
	 * A tool of an instrument: the program ships none.
	 */
	public static class SmallTool extends CommonTool {
		public SmallTool(IApplicationWindow applicationWindow) {
			super(applicationWindow);
		}

		@Override
		public ICategory getCategory() {
			return null;
		}

		@Override
		protected IToolSession createToolSession(IViewer viewer) {
			// The empty body of the anonymous subclass adds nothing to CommonToolSession.
			return new CommonToolSession(this, viewer) {
			};
		}
	}

	@TempDir
	File root;

	@Test
	void toggleActionStartsAndStopsTheToolOfItsWindow() throws Exception {
		File inf = new File(root, "instruments/tooltest/INSTRUMENT-INF");
		inf.mkdirs();
		// The requires entry with action fail ties this instrument to the interactive instrument.
		// The action's toolfactory attribute must match the toolfactory id test.small declared
		// just before it. toggle set to true is what lets the same action both start and stop the
		// tool below.
		Files.writeString(new File(inf, "instrument.xml").toPath(), "<instrument id=\"tooltest\">"
				+ "<requires id=\"com.rentatix.application.interactive\" action=\"fail\"/>"
				+ "<extension point=\"com.rentatix.application.toolfactories\"><toolfactory id=\"test.small\""
				+ " class=\"com.rentatix.application.tool.GenericToolFactory\" toolclass=\"" + SmallTool.class.getName() + "\"/></extension>"
				+ "<extension point=\"com.rentatix.claptz.action.actions\"><action id=\"test.small.toggle\""
				+ " class=\"com.rentatix.application.tool.ToolAction\" toolfactory=\"test.small\" toggle=\"true\"/></extension>"
				+ "</instrument>");
		// The descriptor is written before the stage is created, because the stage is built on
		// root and loads the instruments found there.
		WindowStage stage = new WindowStage(root);
		try {
			IApplicationWindow window = Application.get().getApplicationWindowFactory().getApplicationWindows()[0];
			IAction action = ActionRegistry.get().lookupAction("test.small.toggle");
			// The window travels as the named argument ARG_WINDOW, and this one call object is
			// reused for every perform and isChecked, so each of them acts on the same window.
			FunctorCall call = new FunctorCall(null, Args.createNamed(IApplicationWindow.ARG_WINDOW, window));
			// Created before any perform, so every later check compares against this instance
			// rather than one the action might make.
			ITool tool = ToolTools.createTool("test.small", window);
			assertTrue(tool instanceof SmallTool);

			stage.onDisplay(() -> action.perform(call));
			assertTrue(tool.isStarted());
			assertTrue(ToolStack.get(window).isActive(tool));
			assertTrue(action.isChecked(call));
			// assertSame shows the factory returns the existing tool for this window instead of a
			// new one. That is why the tool fetched above is the one the action started.
			assertSame(tool, ToolOutlet.get().lookupToolFactory("test.small").createTool(window));

			// Performing the same toggle a second time must stop the tool and take it off the
			// stack.
			stage.onDisplay(() -> action.perform(call));
			assertFalse(tool.isStarted());
			assertFalse(ToolStack.get(window).isActive(tool));
			assertFalse(action.isChecked(call));
		} finally {
			stage.stop();
		}
	}
}
