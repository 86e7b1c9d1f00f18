/*
 * Processor that obtains a timestamp from a named timestamp service. TimestampServiceFactory sets
 * the data and the service name. basicRun calls createTimestamp, stores its result and marks the
 * run ok, or fails the run on IOException. The digest sent to the service is the "digest" argument
 * when one is given; otherwise it is computed over the data with the digester taken from the
 * "digester" argument. getResult returns the stored timestamp.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimestampService extends CommonProcessor {
	public static final String ARG_DIGEST = "digest";

	public static final String ARG_DATA = "data";

	public static final String ARG_DIGESTER = "digester";

	public static final String ARG_SERVICENAME = "serviceName";

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Static helper for callers holding only the args: returns the algorithm name of an IDigester
	 * argument, the argument itself if it is a String, and null otherwise, including when the
	 * argument is absent.
	 */
	public static String getDigestAlgorithmName(IArgs args) {
		Object digester = args.get(ARG_DIGESTER);
		if (digester instanceof IDigester) {
			return ((IDigester) digester).getAlgorithmName();
		}
		if (digester instanceof String) {
			return (String) digester;
		}
		return null;
	}

	private byte[] data;

	private ITimestamp timestamp;

	private String serviceName;

	public TimestampService(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		Log.entering(TimestampService.class.getName(), "basicRun"); //$NON-NLS-1$
		try {
			timestamp = createTimestamp();
			ok();
		} catch (IOException e) {
			fail(e);
		}
		Log.exiting(TimestampService.class.getName(), "basicRun"); //$NON-NLS-1$
	}

	/**
	 * Throws IOException when no service is registered under the name; a precomputed digest
	 * argument means the data is never hashed here.
	 */
	protected ITimestamp createTimestamp() throws IOException {
		ITimestampService service = TimestampServiceRegistry.get().lookupService(getServiceName());
		if (service == null) {
			throw new IOException("No such timestamp service: " + getServiceName()); //$NON-NLS-1$ 
		}
		IDigest digest = getDigest();
		if (digest == null) {
			IDigester digester = getDigester();
			digest = digester.digest(getData());
		}
		return service.createTimestamp(digest);
	}

	public byte[] getData() {
		return data;
	}

	public IDigest getDigest() {
		return (IDigest) getArgs().get(ARG_DIGEST);
	}

	public IDigester getDigester() {
		Object digester = getArgs().get(ARG_DIGESTER);
		if (digester instanceof IDigester) {
			return (IDigester) digester;
		}
		// Any value that is not an IDigester, String or otherwise, is turned into an algorithm
		// name with String.valueOf.
		String algorithm = String.valueOf(digester);
		try {
			return DigestEnvironment.get().createDigester(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// log and switch to default
			Log.log(Level.SEVERE, "Digest algorithm '" + algorithm + "' not supported. Using SHA1.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Falls back to SHA1; if that algorithm is also unavailable, the method throws
			// IllegalStateException.
			try {
				return DigestEnvironment.get().createDigester("SHA1"); //$NON-NLS-1$
			} catch (NoSuchAlgorithmException e2) {
				throw new IllegalStateException();
			}
		}
	}

	@Override
	public TimestampServiceFactory getProcessorFactory() {
		return (TimestampServiceFactory) super.getProcessorFactory();
	}

	@Override
	public Object getResult() {
		return getTimestamp();
	}

	public String getServiceName() {
		return serviceName;
	}

	public ITimestamp getTimestamp() {
		return timestamp;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
