/*
 * Checked exception raised when a stage launch fails; the four constructors only pass an optional
 * message and cause to Exception.
 */
package com.rentatix.api.launcher;

public class StageLauncherException extends Exception {

	public StageLauncherException() {
		super();
	}

	public StageLauncherException(String message) {
		super(message);
	}

	public StageLauncherException(String message, Throwable e) {
		super(message, e);
	}

	public StageLauncherException(Throwable e) {
		super(e);
	}
}
