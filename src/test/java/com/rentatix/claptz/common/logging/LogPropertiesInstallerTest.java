/*
 * Writes an instrument whose logging extension sets the root level to SEVERE, then runs a stage
 * twice without a main, with the same profile and the temporary folder as an instrument folder.
 * With -nologconfig, the root logger's level must not be SEVERE; without it, it must be. The
 * opted-out run comes first because the root logger is shared by the whole JVM, so the level set
 * by the second run would stay in place afterwards.
 */
package com.rentatix.claptz.common.logging;

import static com.rentatix.application.common.ApplicationStage.BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.rentatix.claptz.stage.main.StandardStage;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logging properties contributed by instruments replace the logging, unless -nologconfig.
 */
class LogPropertiesInstallerTest {

	@TempDir
	File root;

	/**
	 * Each run uses the shared BASE installation and stops the stage right after launch returns.
	 */
	static void run(String... args) {
		StandardStage stage = new StandardStage();
		stage.setBaseDir(BASE);
		stage.launch(args);
		stage.stop();
	}

	@Test
	void loggingExtensionReplacesLoggingUnlessNologconfig() throws Exception {
		File inf = new File(root, "log/INSTRUMENT-INF");
		inf.mkdirs();
		Files.writeString(new File(inf, "instrument.xml").toPath(), "<instrument id=\"log\">"
				+ "<extension point=\"com.rentatix.claptz.logging.properties\"><properties value=\".level=SEVERE\"/></extension>"
				+ "</instrument>");
		String profile = new File(root, "profile").getPath();

		run("-nolaunch", "-nologconfig", "-profile", profile, "-itdirs", root.getPath());
		assertNotEquals(Level.SEVERE, Logger.getLogger("").getLevel());

		run("-nolaunch", "-profile", profile, "-itdirs", root.getPath());
		assertEquals(Level.SEVERE, Logger.getLogger("").getLevel());
	}
}
