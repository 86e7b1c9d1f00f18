/*
 * Prepares values to cross a service boundary and rebuilds them on the way back. Going out, a
 * literal result is unwrapped once, and a locator, or the locator of an ILocatorSupport, becomes a
 * Map of typed name and full byte content; anything else passes through unchanged. Coming in,
 * argument lists are rebuilt as a new de.obvara.tools.functor.Args, recursing into nested IArgs
 * and keeping only defined bindings.
 */
package de.obvara.web.service.common;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.result.ILiteralResult;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers for marshalling and unmarshalling service values.
 * 
 */
public class MarshallingTools {
	private static final Logger Log = PACKAGE.Log;

	protected static Map marshal(ILocator locator) throws IOException {
		// The whole content is read into memory and sent under "content", next to the typed name
		// under "name".
		byte[] content = StreamTools.toByteArray(locator.getInputStream());
		Map result = new Map();
		result.put("name", locator.getTypedName());
		result.put("content", content);
		return result;
	}

	/**
	 * Raw object marshalling. Handle some special cases like locators.
	 * 
	 * @param result
	 * @return
	 */
	public static Object marshal(Object result) throws IOException {
		Object value = result;
		if (value instanceof ILiteralResult) {
			value = ((ILiteralResult) value).getValue();
		}
		if (value == null) {
			if (Log.isLoggable(Level.FINE)) {
				Log.log(Level.FINE, "MarshallingTools return null"); // Non-NLS-1
			}
			return null;
		} else if (value instanceof ILocator) {
			if (Log.isLoggable(Level.FINE)) {
				Log.log(Level.FINE, "MarshallingTools return locator"); // Non-NLS-1
			}
			return marshal((ILocator) value);
		} else if (value instanceof ILocatorSupport) {
			if (Log.isLoggable(Level.FINE)) {
				Log.log(Level.FINE, "MarshallingTools return locator support"); // Non-NLS-1
			}
			return marshal(((ILocatorSupport) value).getLocator());
		}
		if (Log.isLoggable(Level.FINE)) {
			Log.log(Level.FINE, "MarshallingTools return raw value object"); // Non-NLS-1
		}
		return value;
	}

	/**
	 * Copies the defined bindings of IArgs into a new Args, unmarshalling
	 * nested IArgs.
	 * 
	 * @param args
	 * @return args
	 */
	public static IArgs unmarshal(IArgs args) {
		if (args == null) {
			return args;
		}
		de.obvara.tools.functor.Args result = de.obvara.tools.functor.Args.create();
		for (Iterator iterator = args.bindings(); iterator.hasNext();) {
			IArgs.IBinding binding = (IArgs.IBinding) iterator.next();
			// Undefined bindings are dropped, so later unnamed values move up. Example: bindings
			// [undefined, 7] come out as a single positional 7 at index 0.
			if (binding.isDefined()) {
				Object value = unmarshal(binding.getValue());
				if (binding.getName() != null) {
					ArgTools.putPath(result, binding.getName(), value);
				} else {
					// Unnamed values are appended in the order they are met.
					result.add(value);
				}
			}
		}
		return result;
	}

	/**
	 * Helper to process single value.
	 * 
	 * @param value
	 * @return
	 * @see #unmarshal(IArgs)
	 */
	public static Object unmarshal(Object value) {
		Object result = null;
		if (value == null) {
			result = null;
		} else if (value instanceof IArgs) {
			// Nested argument lists are rebuilt recursively; every other value is returned as it
			// is.
			result = unmarshal((IArgs) value);
		} else {
			result = value;
		}
		return result;
	}
}
