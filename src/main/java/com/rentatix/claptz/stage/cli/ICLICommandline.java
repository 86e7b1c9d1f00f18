package com.rentatix.claptz.stage.cli;

/**
 * A parsed command line: the operands before the first option and the options in their order.
 * "in.pdf -launch interactive -f a.pdf" has the operand "in.pdf" and the options "launch" and "f".
 */
public interface ICLICommandline {

	/**
	 * A copy of the raw arguments this command line was parsed from.
	 */
	public String[] getArgs();

	/**
	 * The first option whose short or long name is name, or null.
	 */
	public ICLIOption getOption(String name);

	/**
	 * The first option whose short or long name is shortName or longName, or null.
	 */
	public ICLIOption getOption(String shortName, String longName);

	/**
	 * All options in the order they were given; an option given twice appears twice.
	 */
	public ICLIOption[] getOptions();

	/**
	 * The operands, i.e. the arguments before the first option.
	 */
	public String[] getRemainingArgs();

	/**
	 * True when the operands are marked processed (or there are none) and every option is
	 * processed.
	 */
	public boolean isProcessed();

	/**
	 * Marks the operands processed. The options keep their own flags.
	 */
	public void setProcessed(boolean processed);

}
