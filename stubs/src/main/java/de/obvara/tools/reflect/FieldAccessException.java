// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * Reading or writing the value at a path failed.
 */
public class FieldAccessException extends FieldException {

	public FieldAccessException(String path, Throwable cause) {
		super("error accessing '" + path + "'", cause);
	}
}
