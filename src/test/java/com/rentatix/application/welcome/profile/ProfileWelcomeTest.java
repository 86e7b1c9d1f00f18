/*
 * Launches the housekeeping main twice on one configured root. The first launch must create
 * profile/licenses and the flag file profile/.profile.flag. After licenses is removed, the second
 * launch must leave it absent, so the seeding happens only while the flag is missing.
 */
package com.rentatix.application.welcome.profile;

import static com.rentatix.application.common.ApplicationStage.config;
import static com.rentatix.application.common.ApplicationStage.launch;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The first start with a profile seeds it from the installation's profile folder, later
 * starts leave it alone.
 */
class ProfileWelcomeTest {

	@TempDir
	File root;

	@Test
	void firstStartSeedsProfileOnce() throws Exception {
		File licenses = new File(root, "profile/licenses");
		launch(new ArrayList<Integer>(), "-launch", "housekeeping", "-config", config(root)).stop();
		assertTrue(licenses.isDirectory());
		assertTrue(new File(root, "profile/.profile.flag").isFile());

		// .keep is deleted first because File.delete removes only an empty directory; otherwise
		// licenses would still exist and the last assertion would fail for the wrong reason.
		new File(licenses, ".keep").delete();
		licenses.delete();
		launch(new ArrayList<Integer>(), "-launch", "housekeeping", "-config", config(root)).stop();
		assertFalse(licenses.exists());
	}
}
