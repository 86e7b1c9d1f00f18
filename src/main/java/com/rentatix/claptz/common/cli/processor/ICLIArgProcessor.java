/*
 * Lets a processor claim free command-line arguments it can handle.
 */
package com.rentatix.claptz.common.cli.processor;

public interface ICLIArgProcessor {

	public boolean canProcessArgument(String argument);
}
