/*
 * One housekeeping stage is launched before all tests and stopped after them, so every test shares
 * the same running application and CLIConsole singleton. Each test hands a command line to the
 * console and inspects the returned CLIProcessor: result code, message and operands. The codes
 * seen here are 0 for a processor that succeeds, -2 for one that throws and -4 for an unknown
 * option. The not-implemented case is observed only through the REPORTS list.
 */
package com.rentatix.claptz.common.cli.processor;

import static com.rentatix.application.common.ApplicationStage.config;
import static com.rentatix.application.common.ApplicationStage.launch;
import static com.rentatix.application.common.ApplicationStage.REPORTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.stage.main.StandardStage;

import de.obvara.tools.functor.IArgs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Command lines typed into the console of a running application are processed
 * with the option processors of the instruments; code exits run processors by factory id.
 */
class CLIConsoleTest {

	@TempDir
	static File root;

	static StandardStage stage;

	@BeforeAll
	static void start() throws Exception {
		stage = launch(new ArrayList<Integer>(), "-launch", "housekeeping", "-config", config(root));
	}

	@AfterAll
	static void stop() {
		stage.stop();
	}

	static CLIProcessor process(String line) {
		// All tests go through the console's singleton, so state such as the history is shared
		// between them.
		return CLIConsole.get().process(null, line);
	}

	@Test
	void performRunsProcessorOfFactoryThroughCodeExit() {
		CLIProcessor processor = process(
				"-perform -pt processor -ps com.rentatix.claptz.common.processor.common.EchoProcessorFactory -pa greeting=hello");
		// The processor's message is passed as the failure text, so a nonzero code shows why it
		// failed.
		assertEquals(0, processor.getResultCode(), processor.getResultMessage());
		assertEquals(1, processor.getOperands().length);
		// The single operand is the IArgs built from the name=value pair given after -pa, so
		// greeting maps to hello.
		assertEquals("hello", ((IArgs) processor.getOperands()[0]).get("greeting"));
	}

	@Test
	void failingAndUnimplementedProcessorsAreReported() {
		CLIProcessor failing = process("-perform -pt processor -ps com.rentatix.claptz.common.processor.common.ExceptionCreatorFactory");
		assertEquals(-2, failing.getResultCode());
		// The message is the exception's toString, class name then message.
		assertEquals("java.lang.RuntimeException: forced exception", failing.getResultMessage());

		// REPORTS is cleared first so the equality check sees only the report raised by this one
		// command.
		REPORTS.clear();
		process("-perform -pt processor -ps com.rentatix.claptz.common.processor.common.NotImplementedProcessorFactory");
		assertEquals(List.of("Not implemented: This function is not implemented."), REPORTS);
	}

	@Test
	void builtInsAndHistoryOfTheConsole() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so the output of the
		// built-in instruments command can be searched. Tests that run afterwards then print
		// normally again, even when process throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			process("instruments");
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("com.rentatix.application.common"), buffer.toString());

		// The history set on the running console must come back from a new console after stop and
		// start. Stopping the singleton here also affects any test that runs after this one.
		CLIConsole.get().setHistory("-e");
		CLIConsole.get().stop();
		CLIConsole console = new CLIConsole();
		console.start();
		assertEquals("-e", console.getHistory());
	}

	@Test
	void unknownOptionIsInvalid() {
		CLIProcessor processor = process("-nosuch");
		assertEquals(-4, processor.getResultCode());
		assertEquals("invalid commandline option '-nosuch'", processor.getResultMessage());
	}
}
