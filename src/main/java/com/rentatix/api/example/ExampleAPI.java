package com.rentatix.api.example;

import de.obvara.tools.functor.IArgs;

/**
 * The top-level object that the example's API hosts call (beans "HTTP", "XMLRPC" and "WebService"
 * of the instrument com.rentatix.api).
 */
public class ExampleAPI {

	/**
	 * The argument "text".
	 */
	public Object echo(IArgs args) {
		return args.get("text");
	}

	/**
	 * The answer of the HTTP servlet to a request that failed: the failure's message.
	 */
	public String _OnError(IArgs args) {
		Throwable exception = (Throwable) args.get("_exception");
		return "error: " + exception.getMessage();
	}
}
