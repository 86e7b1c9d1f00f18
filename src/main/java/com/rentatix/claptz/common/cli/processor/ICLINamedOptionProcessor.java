/*
 * An option processor that also reports its short and long option names.
 */
package com.rentatix.claptz.common.cli.processor;

public interface ICLINamedOptionProcessor extends ICLIOptionProcessor {
	public String getLongOpt();

	public String getOpt();

}
