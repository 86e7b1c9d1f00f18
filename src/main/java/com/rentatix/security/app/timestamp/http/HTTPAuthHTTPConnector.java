/*
 * Adds an HTTP Basic Authorization header to the requests that CommonHTTPConnector.performRequest
 * sends. The user and password come from the constructor or the setters, and
 * HTTPTimestampService.configure fills them from the auth element.
 */
package com.rentatix.security.app.timestamp.http;

import java.net.HttpURLConnection;
import java.util.Base64;
import java.util.logging.Logger;


public class HTTPAuthHTTPConnector extends CommonHTTPConnector {
	private static final Logger Log = PACKAGE.Log;

	public static final String TYPE = "httpAuth";//$NON-NLS-1$

	private String user;

	private String password;

	public HTTPAuthHTTPConnector() {
		super();
	}

	public HTTPAuthHTTPConnector(String user, String password) {
		super();
		this.user = user;
		this.password = password;
	}

	/**
	 * performRequest calls this after the content type, accept header and timeouts are set. It
	 * sends no header when either credential is null.
	 */
	@Override
	protected void configureConnection(HttpURLConnection connection) {
		Log.info("User: " + getUser());//$NON-NLS-1$
		if (getUser() == null || getPassword() == null) {
			return;
		}
		String s = getUser() + ":" + getPassword();//$NON-NLS-1$
		// The text "user:password" becomes bytes in the platform default charset before Base64
		// encoding, so non-ASCII credentials depend on that charset.
		String encoded = Base64.getEncoder().encodeToString(s.getBytes());
		connection.setRequestProperty("Authorization",//$NON-NLS-1$
				"Basic " + encoded);//$NON-NLS-1$
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
