/*
 * Declares one method, findStage, that locates a stage as a File.
 */
package com.rentatix.api.launcher;

import java.io.File;

public interface IStageFinder {
	public File findStage();
}
