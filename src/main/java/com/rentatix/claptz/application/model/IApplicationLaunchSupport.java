/*
 * Contract with one operation: relaunch, given a command-line object.
 */
package com.rentatix.claptz.application.model;

import de.obvara.tools.cli.ICLICommandline;

public interface IApplicationLaunchSupport {
	/**
	 * The meaning of the returned int is left to implementations.
	 */
	public int relaunch(ICLICommandline cli);
}
