package com.rentatix.security.certstore.certs.http;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.LocalKeyStores;
import com.rentatix.security.certstore.certs.CommonCertificateImporter;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Imports a single certificate downloaded from url into the local keystore.
 */
public class HTTPCertificateImporter extends CommonCertificateImporter {
	public static final String ARG_URL = "url"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;
	private static final Logger Log = PACKAGE.Log;

	private String url;

	/**
	 * @param factory
	 */
	public HTTPCertificateImporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates() throws Exception {
		// The result always holds exactly one entry; a failed download or parse throws rather than
		// returning an empty list.
		IVirtualKeyStoreEntry entry = importEntry(retrieveCertificate());
		List<IVirtualKeyStoreEntry> entries = new ArrayList<IVirtualKeyStoreEntry>();
		entries.add(entry);
		return entries;
	}

	/**
	 * Get additional ssl context information.
	 * 
	 * @return additional ssl context information. Null if no additional
	 *         information is provided.
	 */
	public SSLContext getSslContext() {
		// A failure to build the context is logged and turned into null, so the connection keeps
		// its default socket factory.
		try {
			return SecurityEnvironment.createSslContext();
		} catch (GeneralSecurityException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Get the HTTP url of the certificate file.
	 * 
	 * @return The HTTP url of the certificate file.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Import the certificate read from an HTTP url.
	 * 
	 * @param certificate
	 *            The certificate to be transformed to an entry.
	 * @return
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * 
	 */
	protected IVirtualKeyStoreEntry importEntry(IX509Certificate certificate)
			throws IOException, GeneralSecurityException {
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setCertificate(
				certificate);
		// we do not set entries trusted per default
		entry.setTrusted(false);
		return entry;
	}

	/**
	 * Retrieve a certificate file over HTTP and return the contained
	 * certificate.
	 * 
	 * @return The {@link IX509Certificate} retrieved over HTTP.
	 * 
	 * @throws IOException
	 *             iff the certificate file could not be read or the file
	 *             contains no valid certificate.
	 */
	protected IX509Certificate retrieveCertificate() throws IOException,
			GeneralSecurityException {
		// url comes from ARG_URL; a null or malformed value fails here with MalformedURLException.
		URL countryListURL = new URL(url);
		// Only http and https URLs yield an HttpURLConnection; another scheme such as file fails
		// this cast with ClassCastException.
		HttpURLConnection httpConn = (HttpURLConnection) countryListURL
				.openConnection();
		// Only https connections get the custom socket factory; plain http goes without it.
		if (httpConn instanceof HttpsURLConnection) {
			// if we have a https connection, we have to configure the
			// verification as well.
			if (getSslContext() != null) {
				((HttpsURLConnection) httpConn)
						.setSSLSocketFactory(getSslContext()
								.getSocketFactory());
			}
		}
		// Reading the response code sends the request. Any status other than 200, including other
		// 2xx codes, aborts with an IOException carrying the status and message.
		int httpResponse = httpConn.getResponseCode();
		if (httpResponse != HttpURLConnection.HTTP_OK) {
			String responseMessage = httpConn.getResponseMessage();
			throw new IOException("Bad Response: " + httpResponse + " (" //$NON-NLS-1$ //$NON-NLS-2$
					+ responseMessage + ")"); //$NON-NLS-1$
		}
		InputStream is = null;
		try {
			is = (InputStream) httpConn.getContent();
			return X509CertificateFactory.get().createCertificate(is);
		} finally {
			// is may still be null here if getContent threw; the stream is closed even when
			// parsing fails.
			StreamTools.close(is);
		}
	}

	/**
	 * Set the url of the certificate file.
	 * 
	 * @param url
	 *            The url of the certificate file.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
