// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.httptimestamp.device;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.common.CommonDeviceProvider;
import de.obvara.security.method.pkcs7.verification.TimestampToken;
import de.obvara.security.oid.OIDTools;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.dom4j.IElementSerializable;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * A timestamp authority reached over HTTP(S) (RFC 3161 request and response, BouncyCastle), with
 * optional Basic authentication. It is a timestamp service of the same id, and is configured from
 * and written into a <code>service</code> element (attributes id, url; child <code>auth</code> with
 * user and password).
 */
public class HttpTimestampDevice extends CommonDevice implements ITimestampService, IElementConfigurable,
		IElementSerializable {

	private static final SecureRandom RANDOM = new SecureRandom();

	private String url;

	private String user;

	private String password;

	private HostnameVerifier hostnameVerifier;

	public void configure(Element element) throws ElementConfigurationException {
		setId(element.attributeValue("id")); //$NON-NLS-1$
		setUrl(element.attributeValue("url")); //$NON-NLS-1$
		Element auth = element.element("auth"); //$NON-NLS-1$
		if (auth != null) {
			setUser(auth.attributeValue("user")); //$NON-NLS-1$
			setPassword(auth.attributeValue("password")); //$NON-NLS-1$
		}
	}

	/**
	 * Ask the authority for a token over the digest; an answer other than granted is an
	 * IOException with its status and text.
	 */
	public ITimestamp createTimestamp(IDigest digest) throws IOException {
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		generator.setCertReq(true);
		TimeStampRequest request = generator.generate(OIDTools.getDigestAlgorithmOID(digest.getAlgorithmName()),
				digest.getBytes(), new BigInteger(64, RANDOM));
		byte[] answer = post(request.getEncoded());
		try {
			TimeStampResponse response = new TimeStampResponse(answer);
			if (response.getTimeStampToken() == null) {
				throw new IOException(response.getStatus() + ": " + response.getStatusString()); //$NON-NLS-1$
			}
			response.validate(request);
			return new TimestampToken((CMS) CMS.FACTORY.create(response.getTimeStampToken().getEncoded()));
		} catch (TSPException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * "basic" with a user, else "default".
	 */
	public String getAuthType() {
		return user == null ? "default" : "basic"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public CommonDeviceProvider getDeviceProvider() {
		return HttpTimestampDeviceProvider.PROVIDER;
	}

	public HostnameVerifier getHostnameVerifier() {
		return hostnameVerifier;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getTip() {
		return getId() + " @ " + getUrl(); //$NON-NLS-1$
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	protected byte[] post(byte[] content) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
		if (connection instanceof HttpsURLConnection && hostnameVerifier != null) {
			((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
		}
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST"); //$NON-NLS-1$
		connection.setRequestProperty("Content-Type", "application/timestamp-query"); //$NON-NLS-1$ //$NON-NLS-2$
		if (user != null) {
			String credentials = user + ":" + (password == null ? "" : password); //$NON-NLS-1$ //$NON-NLS-2$
			connection.setRequestProperty("Authorization", //$NON-NLS-1$
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(content);
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try (InputStream in = connection.getInputStream()) {
			return StreamTools.toByteArray(in);
		}
	}

	public void serialize(Element element) throws ElementSerializationException {
		element.setQName(new QName("service")); //$NON-NLS-1$
		element.addAttribute("class", getClass().getName()); //$NON-NLS-1$
		element.addAttribute("id", getId()); //$NON-NLS-1$
		element.addAttribute("url", getUrl()); //$NON-NLS-1$
		if (user != null) {
			Element auth = element.addElement("auth"); //$NON-NLS-1$
			auth.addAttribute("type", getAuthType()); //$NON-NLS-1$
			auth.addAttribute("user", user); //$NON-NLS-1$
			auth.addAttribute("password", password); //$NON-NLS-1$
		}
	}

	public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		this.hostnameVerifier = hostnameVerifier;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
