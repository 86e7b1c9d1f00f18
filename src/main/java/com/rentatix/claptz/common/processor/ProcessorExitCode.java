/*
 * Four shared constants stand for processor exit codes and are told apart by identity.
 */
package com.rentatix.claptz.common.processor;

/**
 * An enumeration type with controlled and readable instantiation of processor
 * exit codes.
 */
public class ProcessorExitCode {

	public static final ProcessorExitCode OK = new ProcessorExitCode();

	public static final ProcessorExitCode CANCEL = new ProcessorExitCode();

	public static final ProcessorExitCode FAIL = new ProcessorExitCode();

	public static final ProcessorExitCode UNDEFINED = new ProcessorExitCode();

	@Override
	public String toString() {
		// Compares references, so any instance besides the first three prints UNDEFINED.
		if (this == OK) {
			return "OK";
		}
		if (this == CANCEL) {
			return "CANCEL";
		}
		if (this == FAIL) {
			return "FAIL";
		}
		return "UNDEFINED";
	}
}
