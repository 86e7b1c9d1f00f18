/*
 * IStageFinder implementation whose findStage returns null, so it yields no stage file.
 */
package com.rentatix.api.launcher;

import java.io.File;
import java.util.logging.Logger;

public class WindowsStageFinder implements IStageFinder {

	private static final Logger Log = PACKAGE.Log;

	public File findStage() {
		return null;
	}

}
