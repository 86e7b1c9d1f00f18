/*
 * Starts a first stage on a background thread whose main blocks, then launches a second JVM with
 * the same profile and a different command line. The second process must exit with 7, TestMain's
 * relaunch result. The first stage must have recorded the second command line as a relaunch,
 * prefixed by the main id waiter. release and join sit in finally, so the first thread ends even
 * when an assertion fails.
 */
package com.rentatix.claptz.stage.main;

import static com.rentatix.claptz.stage.main.StageFixture.base;
import static com.rentatix.claptz.stage.main.StageFixture.instrument;
import static com.rentatix.claptz.stage.main.StageFixture.main;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A second start with the same profile hands its command line to the running stage and
 * ends with the result of the running main.
 */
class StandardStageRelaunchTest {

	@TempDir
	File root;

	@Test
	void secondStartHandsItsCommandLineToTheRunningStage() throws Exception {
		File base = base(new File(root, "base"));
		String profile = new File(root, "profile").getPath();
		instrument(new File(base, "instruments"), "a", "", main("waiter", true));
		// The value block after -launch waiter makes TestMain.launch wait until release is called.
		Thread first = new Thread(() -> StageFixture.run(base, "-profile", profile, "-launch", "waiter", "block"));
		first.start();
		try {
			// Polls until the first main has started, so the second process meets a running stage.
			while (TestMain.LAUNCHED.isEmpty()) {
				Thread.sleep(50);
			}
			// Runs StandardStage as the main class in a fresh JVM with this test's classpath, with
			// base as its working folder.
			Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), StandardStage.class.getName(), "-profile", profile,
					"-launch", "waiter", "-x", "y").directory(base).inheritIO().start();
			// waitFor gives up after 60 seconds; exitValue then throws if the process is still
			// running.
			second.waitFor(60, TimeUnit.SECONDS);

			assertEquals(7, second.exitValue());
			assertEquals(List.of("waiter -profile " + profile + " -launch waiter -x y"), TestMain.RELAUNCHED);
		} finally {
			TestMain.release();
			first.join();
		}
	}
}
