/*
 * Holds a parse result: a private copy of the raw arguments, the operands and options that the
 * parser appends in order, and a processed flag for the operands. Lookup returns the first option
 * matching either name, so a repeated option is found by its first occurrence. This class's
 * toString and CLIOption's both quote values through quote, so empty or blank values print in
 * double quotes.
 */
package com.rentatix.claptz.stage.cli;

import java.util.ArrayList;
import java.util.List;

/**
 * The command line that {@link CLICommandlineParser} builds.
 */
class CLICommandline implements ICLICommandline {

	/**
	 * Quotes a value that is empty or holds white space, so the command line reads back the same.
	 */
	static String quote(String value) {
		// Null prints as two quotes, the same as an empty value.
		if (value == null) {
			return "\"\"";
		}
		// White space anywhere counts, so a b.pdf becomes "a b.pdf". Quotes inside the value are
		// not escaped.
		if ((value.length() == 0) || value.matches(".*\\s.*")) {
			return "\"" + value + "\"";
		}
		return value;
	}

	private final String[] args;

	private final List<String> operands = new ArrayList<String>();

	private final List<CLIOption> options = new ArrayList<CLIOption>();

	private boolean processed = false;

	CLICommandline(String[] args) {
		super();
		// The array is cloned, so later changes to the caller's array do not alter getArgs or
		// toString.
		this.args = args.clone();
	}

	void addOperand(String operand) {
		operands.add(operand);
	}

	void addOption(CLIOption option) {
		options.add(option);
	}

	public String[] getArgs() {
		return args.clone();
	}

	public ICLIOption getOption(String name) {
		return getOption(name, null);
	}

	public ICLIOption getOption(String shortName, String longName) {
		for (CLIOption option : options) {
			if (option.hasName(shortName) || option.hasName(longName)) {
				return option;
			}
		}
		return null;
	}

	public ICLIOption[] getOptions() {
		return options.toArray(new ICLIOption[options.size()]);
	}

	public String[] getRemainingArgs() {
		return operands.toArray(new String[operands.size()]);
	}

	public boolean isProcessed() {
		// Operands block the result only when there are some and the flag is unset. A command line
		// with no operands and no options counts as processed.
		if (!processed && !operands.isEmpty()) {
			return false;
		}
		for (CLIOption option : options) {
			if (!option.isProcessed()) {
				return false;
			}
		}
		return true;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	/**
	 * The raw arguments separated by blanks, e.g. "-launch interactive -f a.pdf".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(quote(args[i]));
		}
		return sb.toString();
	}
}
