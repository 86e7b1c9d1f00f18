package com.rentatix.claptz.stage.cli;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain option: two names, a list of values and a processed flag.
 */
public class CLIOption implements ICLIOption {

	private final String longName;

	private boolean processed = false;

	private final String shortName;

	private final List<String> values = new ArrayList<String>();

	public CLIOption(String shortName, String longName) {
		super();
		this.shortName = shortName;
		this.longName = longName;
	}

	/**
	 * Appends a value after the ones already there.
	 */
	public void addValue(String value) {
		values.add(value);
	}

	public String getLongName() {
		return longName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getValue() {
		return getValue(0, null);
	}

	public String getValue(int index) {
		return getValue(index, null);
	}

	public String getValue(int index, String defaultValue) {
		if ((index < 0) || (index >= values.size())) {
			return defaultValue;
		}
		return values.get(index);
	}

	public String[] getValues() {
		return values.toArray(new String[values.size()]);
	}

	/**
	 * True if name is the short or the long name.
	 */
	boolean hasName(String name) {
		return (name != null)
				&& (name.equals(shortName) || name.equals(longName));
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	/**
	 * The option as it is written on a command line, e.g. "-f a.pdf".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('-');
		sb.append(shortName != null ? shortName : longName);
		for (String value : values) {
			sb.append(' ');
			sb.append(CLICommandline.quote(value));
		}
		return sb.toString();
	}
}
