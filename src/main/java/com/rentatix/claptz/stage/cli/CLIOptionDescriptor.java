package com.rentatix.claptz.stage.cli;

/**
 * Describes an option that an option processor handles: its short and long name, whether it takes
 * an argument, whether that argument may be left out, and a line of help text. The parser reads
 * no descriptor: option processors are matched by getOpt() and getLongOpt().
 */
public class CLIOptionDescriptor {

	private final String description;

	private final boolean hasArg;

	private final String longOpt;

	private final String opt;

	private boolean optionalArg = false;

	/**
	 * @param opt
	 *            the short name, e.g. "f"
	 * @param longOpt
	 *            the long name, e.g. "file"
	 * @param hasArg
	 *            true if the option takes an argument
	 * @param description
	 *            a line of help text
	 */
	public CLIOptionDescriptor(String opt, String longOpt, boolean hasArg,
			String description) {
		super();
		this.opt = opt;
		this.longOpt = longOpt;
		this.hasArg = hasArg;
		this.description = description;
	}

	public String getLongOpt() {
		return longOpt;
	}

	public String getOpt() {
		return opt;
	}

	/**
	 * Marks the argument of the option as one that may be left out.
	 */
	public void setOptionalArg(boolean optionalArg) {
		this.optionalArg = optionalArg;
	}

}
