package com.rentatix.application.common;

import com.rentatix.claptz.stage.main.StandardStage;

import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.Reporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the stage on the installation folder stage/ as ./security does, with the profile in a
 * folder of the test, and records what is reported.
 */
public class ApplicationStage {

	public static final File BASE = new File("stage").getAbsoluteFile();

	/**
	 * The reports as "title: message".
	 */
	public static final List<String> REPORTS = new CopyOnWriteArrayList<String>();

	/**
	 * A configuration file in dir that places the profile in dir/profile; the housekeeping main
	 * takes -config but not -profile.
	 */
	public static String config(File dir) throws IOException {
		File config = new File(dir, "stage.config");
		Files.writeString(config.toPath(), "<stage name=\"Security\" profile=\""
				+ new File(dir, "profile").getAbsolutePath() + "\"/>");
		return config.getAbsolutePath();
	}

	/**
	 * Launch a stage on stage/ with args; it keeps running until stopped. Reports are recorded.
	 */
	public static StandardStage launch(List<Integer> rc, String... args) {
		record();
		StandardStage stage = new StandardStage();
		stage.setBaseDir(BASE);
		rc.add(stage.launch(args));
		return stage;
	}

	/**
	 * Record what is reported from now on in {@link #REPORTS}, which is emptied.
	 */
	public static void record() {
		REPORTS.clear();
		Reporter.set(new IReporter() {
			public void reportActivityEnd() {
			}

			public void reportActivityStart(String message, int delay) {
			}

			public void reportError(String title, String message, Throwable exception, int delay) {
				REPORTS.add(title + ": " + message);
			}

			public void reportMessage(String title, String message, int delay) {
				REPORTS.add(title + ": " + message);
			}

			public void reportProgress(String message, int worked, int total) {
			}

			public void reportStatus(String message, int delay) {
			}
		});
	}
}
