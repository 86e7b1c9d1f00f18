/*
 * Launches the headless main with only a profile folder and checks that it ends with the
 * unexpected-error return code and reports a License Error naming the headless mode. launch
 * records reports and adds the launch result to rc before it returns.
 */
package com.rentatix.application.headless;

import static com.rentatix.application.common.ApplicationStage.REPORTS;
import static com.rentatix.application.common.ApplicationStage.launch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.stage.main.CommonStage;
import com.rentatix.claptz.stage.main.StandardStage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Without a Professional licence the headless main is refused.
 */
class HeadlessApplicationTest {

	@TempDir
	File root;

	@Test
	void headlessIsRefusedWithoutProfessionalLicence() {
		List<Integer> rc = new ArrayList<Integer>();
		StandardStage stage = launch(rc, "-launch", "headless", "-profile", root.getPath());
		// Stopped right away, since the return code is already in rc.
		stage.stop();

		// rc must hold exactly one entry, the code of this single launch.
		assertEquals(List.of(CommonStage.RC_UNEXPECTEDERROR), rc);
		assertTrue(REPORTS.contains("License Error: Professional License needed for 'headless' mode"), REPORTS.toString());
	}
}
