/*
 * Starts a second JVM running main, which launches the housekeeping main and attaches a JLine
 * console to that process's standard streams, then types the instruments command into it. The
 * child's error output is merged into its standard output and read until a stage package name
 * shows. The child is then killed.
 */
package com.rentatix.application.headless;

import static com.rentatix.application.common.ApplicationStage.config;
import static com.rentatix.application.common.ApplicationStage.launch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.common.cli.processor.CLIConsole;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check, the text console reads command lines from the terminal and
 * runs them.
 */
class JLineConsoleViewTest {

	/**
	 * Runs in its own process: a running application with the console on this process's terminal.
	 * args[0] is the folder of the test.
	 */
	public static void main(String[] args) throws Exception {
		// The sleep keeps this process and its console alive until the test destroys it.
		launch(new ArrayList<Integer>(), "-launch", "housekeeping", "-config", config(new File(args[0])));
		new JLineConsoleView(CLIConsole.get()).start();
		Thread.sleep(Long.MAX_VALUE);
	}

	@TempDir
	File root;

	@Test
	void consoleRunsTypedLines() throws Exception {
		// Uses the same java and class path as the test; the jline.terminal property selects
		// jline.UnsupportedTerminal, since the child's streams are pipes.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djline.terminal=jline.UnsupportedTerminal", "-cp", System.getProperty("java.class.path"),
				JLineConsoleViewTest.class.getName(), root.getPath()).redirectErrorStream(true).start();
		StringBuilder output = new StringBuilder();
		try {
			process.getOutputStream().write("instruments\n".getBytes(StandardCharsets.UTF_8));
			process.getOutputStream().flush();
			Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
			// Reads one character at a time; the loop has no timeout of its own and ends only at
			// end of stream or once the stage package name appears.
			for (int c = reader.read(); c >= 0 && !output.toString().contains("com.rentatix.claptz.stage"); c = reader
					.read()) {
				output.append((char) c);
			}
		} finally {
			// The child is killed whether or not reading succeeded, with up to 60 s allowed for it
			// to exit.
			process.destroyForcibly();
			process.waitFor(60, TimeUnit.SECONDS);
		}

		assertTrue(output.toString().contains("[instruments]:\n"), output.toString());
		assertTrue(output.toString().contains("\ncom.rentatix.application.common\n"), output.toString());
	}
}
