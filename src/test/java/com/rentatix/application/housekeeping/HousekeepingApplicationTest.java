/*
 * Checks the housekeeping main through ApplicationStage.launch, with a config file that puts the
 * profile under the test folder. With -e the launch returns 0 and reports nothing, and the
 * application then stops on its own. An option outside the housekeeping set makes launch return -1
 * with exactly one commandline error report.
 */
package com.rentatix.application.housekeeping;

import static com.rentatix.application.common.ApplicationStage.REPORTS;
import static com.rentatix.application.common.ApplicationStage.config;
import static com.rentatix.application.common.ApplicationStage.launch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.stage.main.StandardStage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The housekeeping main runs its command line once and ends; other options are refused.
 */
class HousekeepingApplicationTest {

	@TempDir
	File root;

	@Test
	void exitRunsAndEnds() throws Exception {
		List<Integer> rc = new ArrayList<Integer>();
		StandardStage stage = launch(rc, "-launch", "housekeeping", "-e", "-config", config(root));
		try {
			assertEquals(List.of(0), rc);
			assertTrue(REPORTS.isEmpty(), REPORTS.toString());
			// The application may still be shutting down after launch returns, so this waits up to
			// about 5 s for it to stop.
			for (int i = 0; i < 50 && Application.get().isStarted(); i++) {
				Thread.sleep(100);
			}
			assertFalse(Application.get().isStarted());
		} finally {
			// Stopped even when an assertion fails.
			stage.stop();
		}
	}

	@Test
	void optionOutsideTheHousekeepingSetIsRefused() throws Exception {
		List<Integer> rc = new ArrayList<Integer>();
		StandardStage stage = launch(rc, "-launch", "housekeeping", "-config", config(root), "-f", "a.pdf");
		stage.stop();

		// The report list must hold exactly this entry, which names the option letter without its
		// dash.
		assertEquals(List.of(-1), rc);
		assertEquals(List.of("Housekeeping application commandline error: illegal housekeeping option 'f'"), REPORTS);
	}
}
