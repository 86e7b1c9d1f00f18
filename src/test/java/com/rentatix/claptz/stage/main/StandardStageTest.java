/*
 * Each test builds an installation under base with StageFixture and runs a StandardStage once or
 * more, with -nolaunch or with a main. It then reads RecordingInstaller.INSTALLED or
 * TestMain.LAUNCHED to see which instruments loaded, in what order, and which main ran. Result
 * codes are compared against 0 and CommonStage.RC_UNEXPECTEDERROR.
 */
package com.rentatix.claptz.stage.main;

import static com.rentatix.claptz.stage.main.StageFixture.POINT;
import static com.rentatix.claptz.stage.main.StageFixture.base;
import static com.rentatix.claptz.stage.main.StageFixture.instrument;
import static com.rentatix.claptz.stage.main.StageFixture.items;
import static com.rentatix.claptz.stage.main.StageFixture.main;
import static com.rentatix.claptz.stage.main.StageFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stage starts from its installation folder and profile, loads the instruments and
 * chooses its main.
 */
class StandardStageTest {

	@TempDir
	File root;

	@Test
	void startsWithoutMainLoadsInstrumentsAndLogsToProfile() throws Exception {
		File base = base(new File(root, "base"));
		File profile = new File(root, "profile");
		instrument(new File(base, "instruments"), "a", "", POINT + items("", "from-base"));
		instrument(new File(profile, "instruments"), "b", "", items("", "from-profile"));
		instrument(new File(base, "instruments"), "c", "", main("one", false));

		// -nolaunch returns 0 and runs no main, though instrument c declares one.
		assertEquals(0, run(base, "-nolaunch", "-profile", profile.getPath()));

		// Items from base instruments are installed before those found in the profile's
		// instruments folder.
		assertEquals(List.of("from-base", "from-profile"), RecordingInstaller.INSTALLED);
		assertTrue(TestMain.LAUNCHED.isEmpty());
		File[] logs = profile.listFiles((dir, name) -> name.endsWith(".log"));
		// Exactly one log file is written into the profile, and it records the stage being
		// stopped.
		assertEquals(1, logs.length);
		assertTrue(Files.readString(logs[0].toPath()).contains("Stage.stop()"));
		// A config file that does not exist ends the launch with RC_UNEXPECTEDERROR.
		assertEquals(CommonStage.RC_UNEXPECTEDERROR, run(base, "-config", "missing.config", "-profile", profile.getPath()));
	}

	@Test
	void launchesDefaultOrRequestedMainAndRefusesUnknownOne() throws Exception {
		File base = base(new File(root, "base"));
		String profile = new File(root, "profile").getPath();
		instrument(new File(base, "instruments"), "a", "", main("first", false) + main("marked", true) + main("other", false));

		// Without -launch, the main marked default true runs, not the first one declared.
		assertEquals(0, run(base, "-profile", profile));
		assertEquals(0, run(base, "-profile", profile, "-launch", "other"));
		// An unknown main gives RC_UNEXPECTEDERROR and records nothing.
		assertEquals(CommonStage.RC_UNEXPECTEDERROR, run(base, "-profile", profile, "-launch", "nosuch"));

		// Each entry is the main id followed by the command line. The run for nosuch adds no
		// entry, so the list has two.
		assertEquals(List.of("marked -profile " + profile, "other -profile " + profile + " -launch other"),
				TestMain.LAUNCHED);
	}

	@Test
	void commandFileReplacesArgumentsWithEvaluatedContent() throws Exception {
		File base = base(new File(root, "base"));
		String profile = new File(root, "profile").getPath();
		instrument(new File(base, "instruments"), "a", "", main("one", true) + main("two", false));
		Files.writeString(new File(base, "cmd.txt").toPath(),
				"-profile " + profile + " -launch ${options.main} ${optionEntries.2} ${optionEntries.main}");

		// The command file replaces the arguments. ${options.main} becomes two from main=two,
		// ${optionEntries.2} becomes flag, the second entry, and ${optionEntries.main} becomes
		// main=two. The line run is therefore -profile P -launch two flag main=two.
		assertEquals(0, run(base, "-cf", "cmd.txt", "main=two", "flag"));

		assertEquals(List.of("two -profile " + profile + " -launch two flag main=two"), TestMain.LAUNCHED);
		// A missing command file is not turned into a result code; the IllegalArgumentException
		// propagates out of run.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> run(base, "-cf", "missing.txt"));
		assertEquals("command file 'missing.txt' does not exist", e.getMessage());
	}

	@Test
	void ifdefAndIfnotdefFollowDefines() throws Exception {
		File base = base(new File(root, "base"));
		String profile = new File(root, "profile").getPath();
		File instruments = new File(base, "instruments");
		// With no defines, only the ifnotdef list installs. With -define X;Y, the two ifdef lists
		// and instrument b install, and not-x drops out.
		instrument(instruments, "a", "", POINT + items("ifdef=\"X\"", "x") + items("ifnotdef=\"X\"", "not-x")
				+ items("ifdef=\"X;Y\"", "x-and-y"));
		// Here ifdef sits on the instrument itself, so the whole instrument loads only when Y is
		// defined.
		instrument(instruments, "b", "ifdef=\"Y\"", items("", "instrument-y"));

		run(base, "-nolaunch", "-profile", profile);
		assertEquals(List.of("not-x"), RecordingInstaller.INSTALLED);

		RecordingInstaller.INSTALLED.clear();
		run(base, "-nolaunch", "-profile", profile, "-define", "X;Y");
		assertEquals(List.of("x", "x-and-y", "instrument-y"), RecordingInstaller.INSTALLED);
	}

	@Test
	void itdirsAddFoldersAndItstrictKeepsOnlyThem() throws Exception {
		File base = base(new File(root, "base"));
		File profile = new File(root, "profile");
		instrument(new File(base, "instruments"), "a", "", POINT + items("", "default"));
		instrument(new File(base, "extra"), "b", "", items("", "extra"));
		instrument(new File(base, "strict"), "c", "", POINT + items("", "strict"));
		instrument(new File(profile, "instruments"), "d", "", items("", "profile"));

		// The folder missing does not exist and does not stop the run. Items from the -itdirs
		// folder come before those from base and then the profile.
		run(base, "-nolaunch", "-profile", profile.getPath(), "-itdirs", "extra; missing");
		assertEquals(List.of("extra", "default", "profile"), RecordingInstaller.INSTALLED);

		RecordingInstaller.INSTALLED.clear();
		// -itstrict drops the base and profile instrument folders, so only the given folder loads.
		// That is why c has to carry its own POINT.
		run(base, "-nolaunch", "-profile", profile.getPath(), "-itstrict", "-itdirs", "strict");
		assertEquals(List.of("strict"), RecordingInstaller.INSTALLED);
	}

	@Test
	void prerequisitesStartFirstAndDecideWhenAbsent() throws Exception {
		File base = base(new File(root, "base"));
		String profile = new File(root, "profile").getPath();
		File instruments = new File(base, "instruments");
		instrument(instruments, "a", "", "<requires id=\"z\"/>" + items("", "a"));
		instrument(instruments, "b", "", "<requires id=\"absent\" action=\"skip\"/>" + items("", "b"));
		instrument(instruments, "c", "", "<requires id=\"absent\"/>" + items("", "c"));
		instrument(instruments, "z", "", POINT + items("", "z"));

		run(base, "-nolaunch", "-profile", profile);
		// z installs before a because a requires it. b is skipped because its absent prerequisite
		// has action skip. c still installs although its prerequisite is absent and no action is
		// given.
		assertEquals(List.of("z", "a", "c"), RecordingInstaller.INSTALLED);

		instrument(instruments, "d", "", "<requires id=\"absent\" action=\"fail\"/>");
		// A required instrument that is absent with action fail ends the launch with
		// RC_UNEXPECTEDERROR.
		assertEquals(CommonStage.RC_UNEXPECTEDERROR, run(base, "-profile", profile));
	}

	@Test
	void failedInstrumentTakesBackTheExtensionsItRegistered() throws Exception {
		File base = base(new File(root, "base"));
		File instruments = new File(base, "instruments");
		instrument(instruments, "a", "", POINT + items("", "from-a"));
		// the second declaration of the point fails b after its items were registered
		instrument(instruments, "b", "", items("", "from-b") + POINT);
		// The stage is made directly instead of through run, because the registry must be queried
		// before stop.
		StandardStage stage = new StandardStage();
		stage.setBaseDir(base);
		try {
			stage.launch(new String[] { "-nolaunch", "-profile", new File(root, "profile").getPath() });
			// Only a's extension remains; the one b registered was removed when b failed.
			assertEquals(1, Stage.get().getExtensionRegistry().lookupExtensions("test.items").length);
		} finally {
			stage.stop();
		}
	}

	@Test
	void logsToAProfileWhosePathIsNotAscii() throws Exception {
		File base = base(new File(root, "base"));
		// The profile folder name contains ä, so logging must handle a path that is not ASCII.
		File profile = new File(root, "profil-\u00e4");
		instrument(new File(base, "instruments"), "a", "", POINT + items("", "x"));

		assertEquals(0, run(base, "-nolaunch", "-profile", profile.getPath()));
		assertEquals(1, profile.listFiles((dir, name) -> name.endsWith(".log")).length);
	}
}
