/*
 * Connector of type "default" that sends timestamp requests without authentication.
 */
package com.rentatix.security.app.timestamp.http;

public class DefaultHTTPConnector extends CommonHTTPConnector {
	public static final String TYPE = "default";//$NON-NLS-1$

	@Override
	public String getType() {
		return TYPE;
	}

}
