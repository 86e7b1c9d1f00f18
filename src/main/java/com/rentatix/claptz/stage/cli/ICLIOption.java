package com.rentatix.claptz.stage.cli;

/**
 * One option of a command line with the values that follow it. "-f a.pdf b.pdf" gives the option
 * "f" with the values "a.pdf" and "b.pdf".
 */
public interface ICLIOption {

	/**
	 * The long name of the option. For a parsed option this is the name as given.
	 */
	public String getLongName();

	/**
	 * The short name of the option. For a parsed option this is the name as given.
	 */
	public String getShortName();

	/**
	 * The first value, or null if the option has none.
	 */
	public String getValue();

	/**
	 * The value at index, or null if the option has fewer values.
	 */
	public String getValue(int index);

	/**
	 * The value at index, or defaultValue if the option has fewer values.
	 */
	public String getValue(int index, String defaultValue);

	/**
	 * A copy of all values in their order; empty, never null.
	 */
	public String[] getValues();

	/**
	 * True once someone has handled this option. Options still unprocessed can be reported.
	 */
	public boolean isProcessed();

	public void setProcessed(boolean processed);

}
