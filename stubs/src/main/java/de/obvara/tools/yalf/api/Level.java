// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.yalf.api;

/**
 * The levels of the logging facade, each one a level of java.util.logging.
 */
public class Level extends java.util.logging.Level {

	public static final Level TRACE = new Level("TRACE", java.util.logging.Level.FINER.intValue());

	public static final Level DEBUG = new Level("DEBUG", java.util.logging.Level.FINE.intValue());

	public static final Level INFO = new Level("INFO", java.util.logging.Level.INFO.intValue());

	public static final Level WARN = new Level("WARN", java.util.logging.Level.WARNING.intValue());

	public static final Level SEVERE = new Level("SEVERE", java.util.logging.Level.SEVERE.intValue());

	protected Level(String name, int value) {
		super(name, value);
	}
}
