/*
 * Connector contract: a type string that selects the editing panel, and a call that sends request
 * bytes to a URL and returns the response bytes.
 */
package com.rentatix.security.app.timestamp.http;

import java.io.IOException;

public interface IHTTPConnector {

	public String getType();

	public byte[] performRequest(byte[] req, String url)
			throws IOException;
}
