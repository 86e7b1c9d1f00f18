package com.rentatix.api;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.api.launcher.StageLauncher;
import com.rentatix.api.launcher.StageLauncherException;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A stage folder that is not there is reported by StageLauncher.
 */
class StageLauncherTest {

	@TempDir
	File root;

	@Test
	void missingStageFolderIsAStageLauncherException() {
		StageLauncher launcher = StageLauncher.get();
		launcher.setBaseDir(new File(root, "nosuch"));
		launcher.setProfileDir(new File(root, "profile"));
		launcher.selectLaunchHeadless();
		assertNotEquals(0, launcher.launch());
		StageLauncherException e = assertThrows(StageLauncherException.class, launcher::await);
		assertTrue(e.getMessage().startsWith("launching stage with arguments [-launch, headless"), e.getMessage());
		// after the failed launch and a shutdown, the next launch tries the stage again
		launcher.shutdown();
		assertNotEquals(0, launcher.launch());
	}
}
