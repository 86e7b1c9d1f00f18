package com.rentatix.claptz.stage.cli;

/**
 * Splits arguments into operands and options. An argument that starts with "-" (or "--") is an
 * option, named without the dashes; the arguments after it, up to the next option, are its values.
 * Arguments before the first option are operands. A lone "-" or "--", "---x" and negative numbers
 * such as "-5000" or "-.5" are plain arguments, so they can be values.
 * <p>
 * "in.pdf -f a.pdf b.pdf -v" gives the operand "in.pdf", the option "f" with the values "a.pdf"
 * and "b.pdf" and the option "v" without values.
 */
public class CLICommandlineParser {

	public CLICommandlineParser() {
		super();
	}

	/**
	 * The option name of argument, or null if argument is no option.
	 */
	private String getOptionName(String argument) {
		if ((argument == null) || !argument.startsWith("-")) {
			return null;
		}
		String name = argument.startsWith("--") ? argument.substring(2)
				: argument.substring(1);
		if ((name.length() == 0) || name.startsWith("-")
				|| Character.isDigit(name.charAt(0)) || (name.charAt(0) == '.')) {
			return null;
		}
		return name;
	}

	/**
	 * Parses args; null gives an empty command line. Null entries are skipped. Never throws.
	 */
	public ICLICommandline parse(String[] args) {
		if (args == null) {
			args = new String[0];
		}
		CLICommandline commandline = new CLICommandline(args);
		CLIOption current = null;
		for (int i = 0; i < args.length; i++) {
			String argument = args[i];
			if (argument == null) {
				continue;
			}
			String name = getOptionName(argument);
			if (name != null) {
				current = new CLIOption(name, name);
				commandline.addOption(current);
			} else if (current != null) {
				current.addValue(argument);
			} else {
				commandline.addOperand(argument);
			}
		}
		return commandline;
	}
}
