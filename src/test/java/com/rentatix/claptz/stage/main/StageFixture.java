/*
 * Builds an installation as files for StandardStage tests. It supplies XML fragments for the
 * test.items point, for main entries and for item lists, writes instrument descriptors under
 * id/INSTRUMENT-INF, and writes config/stage.config. base also resets the static records of
 * RecordingInstaller and TestMain, so tests call it before anything else.
 */
package com.rentatix.claptz.stage.main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes an installation folder for the tests: configuration and instruments.
 */
public class StageFixture {

	/**
	 * Items of test.items reach RecordingInstaller only when some loaded instrument carries this
	 * declaration.
	 */
	public static final String POINT = "<extension point=\"com.rentatix.claptz.extensionpoints\">"
			+ "<extensionpoint id=\"test.items\" class=\"" + RecordingInstaller.class.getName() + "\"/></extension>";

	public static String main(String id, boolean isDefault) {
		return "<extension point=\"com.rentatix.claptz.main\"><main id=\"" + id + "\" default=\"" + isDefault
				+ "\" class=\"" + TestMain.class.getName() + "\"/></extension>";
	}

	/**
	 * attributes goes into the extension tag as written. For example, items("ifdef=\"X\"", "x")
	 * gives <extension point="test.items" ifdef="X"><item name="x"/></extension>.
	 */
	public static String items(String attributes, String... names) {
		StringBuilder sb = new StringBuilder("<extension point=\"test.items\" " + attributes + ">");
		for (String name : names) {
			sb.append("<item name=\"").append(name).append("\"/>");
		}
		return sb.append("</extension>").toString();
	}

	/**
	 * Write dir/id/INSTRUMENT-INF/instrument.xml with the given attributes and body.
	 */
	public static void instrument(File dir, String id, String attributes, String body) throws IOException {
		File inf = new File(dir, id + "/INSTRUMENT-INF");
		inf.mkdirs();
		Files.writeString(new File(inf, "instrument.xml").toPath(),
				"<instrument id=\"" + id + "\" " + attributes + ">" + body + "</instrument>");
	}

	public static File base(File root) throws IOException {
		File config = new File(root, "config");
		config.mkdirs();
		// Writes the stage configuration file that the tests launch against.
		Files.writeString(new File(config, "stage.config").toPath(), "<stage name=\"Test\"/>");
		RecordingInstaller.INSTALLED.clear();
		TestMain.reset();
		return root;
	}

	/**
	 * Launch a standard stage on base with the arguments and stop it; the launch result.
	 */
	public static int run(File base, String... args) {
		StandardStage stage = new StandardStage();
		stage.setBaseDir(base);
		try {
			// Exceptions from launch propagate to the caller, and finally still stops the stage.
			return stage.launch(args);
		} finally {
			stage.stop();
		}
	}
}
