package com.rentatix.security.app.timestamp.http;

import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.tools.stream.StreamTools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Posts an RFC 3161 timestamp query over HTTP or HTTPS and returns the raw reply bytes. Subclasses
 * add request settings through configureConnection.
 */
public abstract class CommonHTTPConnector implements IHTTPConnector {
	private static final Logger Log = PACKAGE.Log;

	protected CommonHTTPConnector() {
		super();
	}

	/**
	 * Configure the connection.
	 * 
	 * <p>
	 * This default implementation is empty
	 * 
	 * @param connection
	 */
	protected void configureConnection(HttpURLConnection connection) {

	}

	/**
	 * Configure the SSL connection.
	 * 
	 * <p>
	 * This implementation uses the SSL context of the security environment.
	 * 
	 * @param connection
	 * @throws IOException
	 */
	protected void configureSSLConnection(HttpsURLConnection connection)
			throws IOException {
		// assure that we trust the timeservice ssl server; if there is a
		// existing security environment it is used..
		SSLContext sc;
		try {
			sc = SecurityEnvironment.createSslContext();
		} catch (GeneralSecurityException e) {
			// Wraps the security exception so callers only ever see IOException.
			IOException x = new IOException();
			x.initCause(e);
			throw x;
		}
		connection.setSSLSocketFactory(sc.getSocketFactory());
	}

	/**
	 * Get as much error message as possible from a {@link HttpURLConnection}.
	 * 
	 * <p>
	 * 
	 * @param connection
	 *            a {@link HttpURLConnection} to analyse
	 * @return a string describing the error
	 */
	protected String getErrorMessage(HttpURLConnection connection) {
		// Never throws, because read failures only shorten the text. For example, message "Bad
		// Request" with body "x" gives "Bad Request(x)". With no error stream it gives "Bad
		// Request", and with no message at all it gives "".
		String err1 = null;
		try {
			err1 = connection.getResponseMessage();
		} catch (IOException e) {
			// this clears the error message
		}
		if (err1 == null) {
			err1 = "";//$NON-NLS-1$
		}
		InputStream content = connection.getErrorStream();
		//
		String err2 = null;
		if (content != null) {
			StringWriter sw = new StringWriter();
			try {
				InputStreamReader isr = new InputStreamReader(content);
				for (int c = isr.read(); c != -1; c = isr.read()) {
					sw.write(c);
				}
			} catch (IOException e) {
				// bad luck ;-)
			} finally {
				// Closed even when reading fails part way.
				StreamTools.close(content);
			}
			err2 = sw.toString();
		}
		if (err2 == null) {
			return err1;
		} else {
			return err1 + "(" + err2 + ")";//$NON-NLS-1$//$NON-NLS-2$
		}
	}

	/**
	 * Perform a HTTP request for timestamping.
	 * 
	 * <p>
	 * A timestamping request is a {@code POST} request without parameters but a
	 * content type of {@code application/timestamp-query}.
	 * 
	 * <p>
	 * The response is assumed to be of content type {@code
	 * application/timestamp-reply}
	 * 
	 * @param content
	 *            the content of the message to sign
	 */
	@Override
	public byte[] performRequest(byte[] content, String url) throws IOException {
		Log.info("Accessing timestamp server " + url);//$NON-NLS-1$
		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		if (connection instanceof HttpsURLConnection) {
			configureSSLConnection((HttpsURLConnection) connection);
		}
		//
		connection.setRequestProperty("Content-Type",//$NON-NLS-1$
				"application/timestamp-query");//$NON-NLS-1$
		connection.setRequestProperty("Accept",//$NON-NLS-1$
				"application/timestamp-reply");//$NON-NLS-1$
		// Allows 10 s (10 * 1000 ms) to connect and 10 s per read.
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(10 * 1000);
		// Runs after the defaults, so subclasses can override headers and timeouts.
		configureConnection(connection);
		//
		connection.setDoInput(true);
		// Must be set before getOutputStream. Writing a body this way makes HttpURLConnection send
		// a POST.
		connection.setDoOutput(true);
		DataOutputStream output = null;
		try {
			output = new DataOutputStream(new BufferedOutputStream(
					connection.getOutputStream()));
			output.write(content);
		} finally {
			// Closing flushes the buffered body. This has to happen before the response code is
			// read.
			StreamTools.close(output);
		}

		int code = connection.getResponseCode();
		Log.info("HTTP response code: " + code);//$NON-NLS-1$
		// Any status other than 200, including other 2xx codes, is reported as an error.
		if (code != HttpURLConnection.HTTP_OK) {
			String errorMessage = getErrorMessage(connection);
			throw new IOException(errorMessage);
		}
		//
		InputStream content1 = null;
		Object result = null;
		try {
			// The cast relies on getContent returning a stream for this reply type.
			content1 = (InputStream) connection.getContent();
			//
			ByteArrayOutputStream sw = new ByteArrayOutputStream();
			// The whole reply is held in memory.
			for (int c = content1.read(); c != -1; c = content1.read()) {
				sw.write(c);
			}
			return sw.toByteArray();
		} finally {
			StreamTools.close(content1);
		}
	}

}
