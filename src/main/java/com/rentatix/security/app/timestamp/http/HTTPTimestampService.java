/*
 * Gets time-stamp tokens from a time-stamp server over HTTP. createTimestamp turns a digest into a
 * request with a random nonce, and performRequest encodes it and sends it through the connector to
 * the configured URL. The returned token is then checked against the request and wrapped as a
 * TimestampToken. configure reads id, url and an optional auth element from XML, and serialize
 * writes the same shape back. The connector is created lazily as a DefaultHTTPConnector when none
 * was set.
 */
package com.rentatix.security.app.timestamp.http;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.app.common.CommonSecurityApplication;
import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.device.software.device.SoftwareDevice;
import de.obvara.security.method.pkcs7.verification.TimestampToken;
import de.obvara.security.oid.OIDTools;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.dom4j.IElementSerializable;
import de.obvara.tools.presentation.IPresentationSupport;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * An implementation of a HTTP server based timestamp service.
 */
public class HTTPTimestampService extends CommonSecurityApplication implements
		ITimestampService, IElementConfigurable, IElementSerializable,
		IPresentationSupport {
	public static final String TYPE = "http";//$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	private static final DateFormat DF = DateFormat.getDateTimeInstance(
			DateFormat.FULL, DateFormat.FULL);

	/**
	 * One shared generator supplies the nonce for each request.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private String id;

	private String url;

	/**
	 * Stays null until configure or setConnector sets it, and getConnector replaces null with the
	 * default connector.
	 */
	private IHTTPConnector connector;

	public HTTPTimestampService() {
		super(SoftwareDevice.get());
	}

	/**
	 * Configure the HTTP timestamp service from an XML element.
	 * 
	 * <pre>
	 *    &lt;service class="com.rentatix.security.app.timestamp.http.HTTPTimestampService" url="http://tsa.example/tsa"/&gt;
	 * </pre>
	 * 
	 */
	public void configure(Element contextElement)
			throws ElementConfigurationException {
		// An absent attribute yields null, and getTip then prints it as "null".
		setId(contextElement.attributeValue("id"));//$NON-NLS-1$
		setUrl(contextElement.attributeValue("url"));//$NON-NLS-1$
		//
		Element authElement = contextElement.element("auth");//$NON-NLS-1$
		// without an auth element the default connector is used
		String type = authElement == null ? null : authElement
				.attributeValue("type");//$NON-NLS-1$
		// type is null when there is no auth element, and calling equals on the constant handles
		// that. An unknown type leaves the current connector in place.
		if (HTTPAuthHTTPConnector.TYPE.equals(type)) {
			HTTPAuthHTTPConnector connector = new HTTPAuthHTTPConnector();
			connector.setUser(authElement.attributeValue("user"));//$NON-NLS-1$
			connector.setPassword(authElement.attributeValue("password"));//$NON-NLS-1$
			setConnector(connector);
		} else if (DefaultHTTPConnector.TYPE.equals(type)) {
			setConnector(new DefaultHTTPConnector());
		}
	}

	@Override
	public ITimestamp createTimestamp(IDigest digest) throws IOException {
		String hashName = digest.getAlgorithmName();
		// The digest's algorithm name is mapped to its OID, so the imprint pairs that OID with the
		// digest bytes.
		String oid = OIDTools.getDigestAlgorithmOID(hashName);
		AlgorithmIdentifier hashAlg = new AlgorithmIdentifier(oid);
		MessageImprint mi = new MessageImprint(hashAlg, digest.getBytes());
		//
		BigInteger nonce = new BigInteger(64, RANDOM);
		// new BigInteger(64, RANDOM) is non-negative and lies in 0 to 2^64-1.
		DERInteger a = new DERInteger(nonce);
		// There is no policy and no extensions, and certReq TRUE asks the server to include its
		// certificate in the token.
		TimeStampReq req = new TimeStampReq(mi, null, a, DERBoolean.TRUE, null);
		//
		TimeStampResp resp = performRequest(req);
		PKIStatusInfo i = resp.getStatus();
		// Any status other than 0 leads to the error branch below.
		int statusCode = i.getStatus().intValue();
		Log.info("PKI status: " + statusCode);//$NON-NLS-1$
		// status 0 means "granted"
		if (statusCode == 0) {
			// we have a time stamp token
			byte[] tspBytes = resp.getTimeStampToken().getDEREncoded();
			// the token must answer this request: same nonce and same message imprint
			SignedData signedData = SignedData.getInstance(resp
					.getTimeStampToken().getContent());
			// The cast assumes the signed data encapsulates its TSTInfo as an octet string.
			ASN1OctetString tstContent = (ASN1OctetString) signedData
					.getEncapContentInfo().getContent();
			TSTInfo tstInfo = TSTInfo.getInstance(ASN1Object
					.fromByteArray(tstContent.getOctets()));
			MessageImprint tokenMi = tstInfo.getMessageImprint();
			// The request always carries a nonce, so a token without one is rejected. The hash OID
			// and the hashed bytes must both equal what was sent.
			if (tstInfo.getNonce() == null
					|| !nonce.equals(tstInfo.getNonce().getValue())
					|| !hashAlg.getObjectId().equals(
							tokenMi.getHashAlgorithm().getObjectId())
					|| !Arrays.equals(mi.getHashedMessage(),
							tokenMi.getHashedMessage())) {
				throw new IOException(
						"Timestamp token does not match the request");//$NON-NLS-1$
			}
			// The token's DER bytes are parsed again into the framework's CMS type for
			// TimestampToken.
			CMS cms = (CMS) CMS.FACTORY.create(tspBytes);
			TimestampToken token = new TimestampToken(cms);
			//
			logTimestamp(token);
			//
			return token;
		} else {
			// evaluate the error status
			PKIFreeText freeText = i.getStatusString();
			StringBuilder statusText = new StringBuilder();
			// With no status strings the text is "???", so status 2 produces the message "2: ???".
			if (freeText == null || freeText.size() == 0) {
				statusText.append("???");//$NON-NLS-1$
			} else {
				// Strings are joined with " / ", so "a" and "b" become "a / b".
				for (int n = 0; n < freeText.size(); n++) {
					statusText.append(freeText.getStringAt(n).getString());
					if (n < freeText.size() - 1) {
						statusText.append(" / ");//$NON-NLS-1$
					}
				}
			}
			//
			throw new IOException(i.getStatus().intValue() + ": "//$NON-NLS-1$
					+ statusText.toString());
		}
	}

	public IHTTPConnector getConnector() {
		// The default is stored, so later calls and serialize see the same instance.
		if (connector == null) {
			connector = new DefaultHTTPConnector();
		}
		return connector;
	}

	@Override
	public String getDescription() {
		return getTip();
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		// The label is the id, and it can be null.
		return getId();
	}

	@Override
	public String getTip() {
		// For id "tsa1" and a null url this gives "tsa1 @ null".
		return getId() + " @ " + getUrl(); //$NON-NLS-1$
	}

	public String getType() {
		return TYPE;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A failure to read the token info is only logged, and createTimestamp still returns the
	 * token.
	 */
	protected void logTimestamp(TimestampToken token) {
		ITimestampInfo info;
		try {
			info = token.getTimestampInfo();
		} catch (IOException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
			return;
		}
		Date genTime = info.getGenTime();
		Log.info("Timestamp time: " + DF.format(genTime));//$NON-NLS-1$
		Log.info("Timestamp serial number: " + info.getSerialNumber());//$NON-NLS-1$
	}

	protected TimeStampResp performRequest(TimeStampReq request)
			throws IOException {
		byte[] content = request.getEncoded();
		//
		byte[] result = getConnector().performRequest(content, getUrl());
		//
		ASN1Sequence sequence = (ASN1Sequence) ASN1Object
				.fromByteArray(result);
		// The cast above assumes the reply parses to a sequence.
		TimeStampResp timeStampResp = new TimeStampResp(sequence);
		return timeStampResp;
	}

	public void serialize(Element contextElement)
			throws ElementSerializationException {
		// The element is renamed "service", and class, id and url are written even when they are
		// null.
		contextElement.setQName(new QName("service"));//$NON-NLS-1$
		contextElement.addAttribute("class", getClass().getName());//$NON-NLS-1$
		contextElement.addAttribute("id", getId());//$NON-NLS-1$
		contextElement.addAttribute("url", getUrl());//$NON-NLS-1$
		//
		IHTTPConnector connector = getConnector();
		String type = connector.getType();
		// An auth element is always written, so configure reading this output restores the same
		// connector type.
		Element authElement = contextElement.addElement("auth");//$NON-NLS-1$
		authElement.addAttribute("type", type);//$NON-NLS-1$
		if (DefaultHTTPConnector.TYPE.equals(type)) {
			// nothing more to write
		}
		else if (HTTPAuthHTTPConnector.TYPE.equals(type)) {
			HTTPAuthHTTPConnector ah = (HTTPAuthHTTPConnector) connector;
			String user = ah.getUser();
			String password = ah.getPassword();
			// A null credential is left out, so configure reads it back as null and that connector
			// then sends no Authorization header.
			if (user != null) {
				authElement.addAttribute("user", user);//$NON-NLS-1$
			}
			if (password != null) {
				authElement.addAttribute("password", password);//$NON-NLS-1$
			}
		}
	}

	/**
	 * Passing null makes getConnector fall back to a new default connector.
	 */
	public void setConnector(IHTTPConnector connector) {
		this.connector = connector;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
