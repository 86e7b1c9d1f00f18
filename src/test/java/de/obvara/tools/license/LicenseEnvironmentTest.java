/*
 * Checks licence handling in a launched application stage. start launches the housekeeping
 * application once with a config in the temporary folder. The first test checks the product id,
 * loads a licence with a made-up key from a file, and finds it by owner; that licence must be
 * INVALID, the product must have no licences, and every authorisation check must be false. The
 * second test reads the automation account balance, processes one valid and one unknown command
 * line, and expects the balance to be one lower.
 */
package de.obvara.tools.license;

import static com.rentatix.application.common.ApplicationStage.config;
import static com.rentatix.application.common.ApplicationStage.launch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.rentatix.claptz.common.cli.processor.CLIConsole;
import com.rentatix.claptz.stage.main.StandardStage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence product declared by the application is in force; a licence that can't be
 * checked authorises nothing, and command lines are metered.
 */
class LicenseEnvironmentTest {

	@TempDir
	static File root;

	static StandardStage stage;

	@BeforeAll
	static void start() throws Exception {
		// The stage is launched once for both tests and stopped in stop.
		stage = launch(new ArrayList<Integer>(), "-launch", "housekeeping", "-config", config(root));
	}

	@AfterAll
	static void stop() {
		stage.stop();
	}

	@Test
	void licenceWithoutValidKeyAuthorisesNothing() throws Exception {
		LicenseProduct product = LicenseEnvironment.getProduct();
		assertEquals("com.rentatix.application.common", product.getId());
		Files.writeString(new File(root, "made.lic").toPath(), "<licenses><license productid=\"" + product.getId()
				+ "\" productversion=\"6\" type=\"full\" validfrom=\"2020-01-01\" validto=\"2099-12-31\" quantity=\"1\""
				+ " owner=\"Tester\" key=\"AAAA\"><property name=\"bundle\" value=\"professional\"/></license></licenses>");
		// Loads only the written file from the temporary folder into the repository's licences.
		LicenseRepository.get().getLoader().load(root, "made.lic", false, false);

		License made = null;
		// The loaded licence is found by its owner key among the product's licences; if several
		// match, the last one is kept.
		for (License license : LicenseRepository.get().getLicenses(product)) {
			if ("Tester".equals(license.getOwnerKey())) {
				made = license;
			}
		}
		assertNotNull(made);
		assertEquals(EnumLicenseState.INVALID, made.getState(product));
		// With only the invalid licence loaded, no licence is returned for the product.
		assertEquals(0, LicenseTools.getLicenses(product).length);
		assertFalse(LicenseEnvironment.isAuthorized());
		assertFalse(LicenseEnvironment.isAuthorizedBasic());
		assertFalse(LicenseEnvironment.isAuthorizedProfessional());
	}

	@Test
	void eachCommandLineWithdrawsAnAutomationToken() {
		LicenseUse use = LicenseTools.getLicenseUse(LicenseEnvironment.getProduct());
		// The balance is read with 10 and PER_MINUTE, and the same arguments are used after the
		// calls, so the two readings can be compared.
		int before = use.getBalance("account_automation_cli", 10, LicensePropertyUnit.PER_MINUTE);
		CLIConsole.get().process(null, "-perform -pt processor -ps com.rentatix.claptz.common.processor.common.NullProcessorFactory");
		// An unknown option; together with the valid line before it, the balance must still drop
		// by only one.
		CLIConsole.get().process(null, "-nosuch");

		assertEquals(before - 1, use.getBalance("account_automation_cli", 10, LicensePropertyUnit.PER_MINUTE));
	}
}
