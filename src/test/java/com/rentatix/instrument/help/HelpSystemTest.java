/*
 * Starts a standard stage from the base directory with -nolaunch and a temporary profile, then
 * opens help. The test polls the AWT frames every 100 ms, up to 100 times, for a visible frame
 * titled Security Help. Every frame is disposed before the stage stops, so no help window outlives
 * the test.
 */
package com.rentatix.instrument.help;

import static com.rentatix.application.common.ApplicationStage.BASE;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.stage.main.StandardStage;

import java.awt.Frame;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Help opens the help set of the installation.
 */
class HelpSystemTest {

	@TempDir
	File root;

	@Test
	void helpOpensTheHelpSet() throws Exception {
		StandardStage stage = new StandardStage();
		stage.setBaseDir(BASE);
		stage.launch(new String[] { "-nolaunch", "-profile", root.getPath() });
		try {
			HelpSystem.ACTIVE.openHelp();
			boolean shown = false;
			for (int i = 0; i < 100 && !shown; i++) {
				Thread.sleep(100);
				for (Frame frame : Frame.getFrames()) {
					shown |= frame.isVisible() && "Security Help".equals(frame.getTitle());
				}
			}
			assertTrue(shown);
		} finally {
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
			stage.stop();
		}
	}
}
