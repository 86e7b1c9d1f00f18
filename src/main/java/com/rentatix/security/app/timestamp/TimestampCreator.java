/*
 * Obtains a timestamp for a digest as a processor run. basicRun calls createTimestamp, which
 * resolves a device from the arguments, asks it for a creator and sends a plain request. The
 * digest comes from the "digest" argument or, failing that, from hashing the bytes given to
 * setData with the digester from the arguments. The timestamp is kept in a field and returned by
 * getResult.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.common.processor.CommonProcessor;
import de.obvara.security.app.timestamp.ITimestampCreator;
import de.obvara.security.app.timestamp.PlainTimestampRequest;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.IDigester;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimestampCreator extends CommonProcessor {

	/**
	 * Accepts a digester object or an algorithm name under ARG_DIGESTER; any other value, or a
	 * missing one, gives null.
	 */
	public static String getDigestAlgorithmName(IArgs args) {
		Object digestI = args.get(ARG_DIGESTER);
		if (digestI instanceof IDigester) {
			return ((IDigester) digestI).getAlgorithmName();
		}
		if (digestI instanceof String) {
			return (String) digestI;
		}
		return null;
	}

	public static final String ARG_DIGEST = "digest"; //$NON-NLS-1$
	public static final String ARG_DATA = "data"; //$NON-NLS-1$

	public static final String ARG_DIGESTER = "digester"; //$NON-NLS-1$

	public static final String ARG_SERVICENAME = "serviceName"; //$NON-NLS-1$

	public static final String ARG_DEVICE = "device"; //$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Read only when no ready digest argument is supplied, so it must be set before the run in
	 * that case.
	 */
	private byte[] data;
	/**
	 * Stays null until basicRun has finished successfully.
	 */
	private ITimestamp timestamp;
	private String serviceName;

	public TimestampCreator(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	public Object getResult() {
		return getTimestamp();
	}

	@Override
	protected void basicRun() throws Exception {
		// Stored before ok() so that getResult already sees the timestamp.
		timestamp = createTimestamp();
		ok();
	}

	protected ITimestamp createTimestamp() throws Exception {
		ITimestampCreator creator = de.obvara.security.device.timestamp.device.TimestampTools
				.createTimestampCreator(getTimestampDevice());
		if (creator == null) {
			// The message uses the field set by setServiceName, not the ARG_SERVICENAME argument,
			// so it can show null even when the argument was given.
			throw new IOException("No such timestamp device: " + getServiceName()); //$NON-NLS-1$
		}
		IDigest digest = getDigest();
		// A supplied digest takes precedence; the data is hashed only when no digest argument is
		// present.
		if (digest == null) {
			digest = getDigester().digest(getData());
		}
		return creator.createTimestamp(new PlainTimestampRequest(digest)).getTimestamp();
	}

	public byte[] getData() {
		return data;
	}

	public IDigest getDigest() {
		// Casts directly, so any other value type under ARG_DIGEST throws ClassCastException.
		return (IDigest) getArgs().get(ARG_DIGEST);
	}

	public IDigester getDigester() {
		Object digesterI = getArgs().get(ARG_DIGESTER);
		if (digesterI instanceof IDigester) {
			return (IDigester) digesterI;
		}
		// A missing argument becomes the text "null" here and is passed on as an algorithm name.
		String digester = String.valueOf(digesterI);
		try {
			return DigestTools.createDigester(digester);
		} catch (NoSuchAlgorithmException e) {
			// Example: the name "FOO" raising NoSuchAlgorithmException is logged as severe, and a
			// SHA1 digester is returned instead.
			Log.log(Level.SEVERE, "Digest algorithm '" + digester + "' not supported. Using SHA1.", //$NON-NLS-1$ //$NON-NLS-2$
					e);
			try {
				return DigestTools.createDigester("SHA1"); //$NON-NLS-1$
			} catch (NoSuchAlgorithmException e1) {
				throw new IllegalStateException();
			}
		}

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

	protected Object getTimestampDevice() {
		// An explicit device argument wins over a service name.
		Object timestampDevice = getArgs().get(ARG_DEVICE);
		if (timestampDevice == null) {
			String tsNameS = ArgTools.getString(getArgs(), ARG_SERVICENAME, null);
			if (!StringTools.isEmpty(tsNameS)) {
				// Builds a device descriptor: the service name "tsa1" becomes {factory:
				// TimestampDeviceProvider class name, args: {id: "tsa1"}}.
				IArgs a = Args.create();
				a.put("factory", TimestampDeviceProvider.class.getName()); //$NON-NLS-1$
				IArgs f = Args.create();
				f.put("id", tsNameS); //$NON-NLS-1$
				a.put("args", f); //$NON-NLS-1$
				timestampDevice = a;
			}
		}
		// Null when there is no device argument and the service name is missing or empty.
		return timestampDevice;
	}
}
