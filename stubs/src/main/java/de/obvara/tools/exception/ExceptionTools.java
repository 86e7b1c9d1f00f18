// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.exception;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Helpers for exceptions.
 */
public final class ExceptionTools {

	/**
	 * An {@link IOException} with message and cause.
	 */
	public static IOException createIOException(String message, Throwable cause) {
		return new IOException(message, cause);
	}

	/**
	 * Wait for the result of future. What the work threw is thrown again: unchecked exceptions
	 * and errors as they are, checked ones as {@link TunnelingException}; an interrupt of the
	 * waiting thread is kept and thrown as {@link TunnelingException}.
	 */
	public static Object futureSimpleGet(Future<?> future) {
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new TunnelingException(e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new TunnelingException(cause);
		}
	}

	/**
	 * true when t or one of its causes is of the type.
	 */
	public static boolean isInChain(Throwable t, Class<? extends Throwable> type) {
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			if (type.isInstance(cause)) {
				return true;
			}
			if (cause.getCause() == cause) {
				break;
			}
		}
		return false;
	}

	/**
	 * true when t or one of its causes is a {@link KnownReason}: the failure is expected and its
	 * message tells the user enough.
	 */
	public static boolean isKnownReason(Throwable t) {
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			if (cause instanceof KnownReason) {
				return true;
			}
			if (cause.getCause() == cause) {
				break;
			}
		}
		return false;
	}

	private ExceptionTools() {
	}
}
