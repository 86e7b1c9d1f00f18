/*
 * Static helpers that resolve digest algorithm names and IDigestSigner instances from argument
 * maps. resolveDigestSigner accepts a ready signer, a factory, or a factory id string under the
 * given argument name. It then merges the nested "<argName>Args" map with default arguments and
 * copies connection and credential values from the outer args. Finally it asks the factory to
 * create the signer. selectHashAlgorithmName keeps a supported requested algorithm and otherwise
 * falls back to the most secure supported one.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.security.oid.OIDTools;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import java.util.Collection;

public class DigestSignerTools {

	public static String getDigestAlgorithmName(IArgs args) {
		// ARG_DIGESTER may hold a digester object or just its algorithm name; any other value,
		// including none, yields null.
		Object digester = args.get(IDigestSigner.ARG_DIGESTER);
		if (digester instanceof IDigester) {
			return ((IDigester) digester).getAlgorithmName();
		}
		if (digester instanceof String) {
			return (String) digester;
		}
		return null;
	}

	public static String getDigestAlgorithmName(IArgs args,
			Collection<String> supportedAlgorithmNames) {
		String algorithmName = getDigestAlgorithmName(args);
		return selectHashAlgorithmName(algorithmName, supportedAlgorithmNames);
	}

	protected static IArgs getDigestSignerArgs(IArgs args, String argsName) {
		// For argName "signer" this reads the nested args stored under "signerArgs".
		return ArgTools.getArgs(args, argsName + "Args", null);
	}

	public static IDigestSigner resolveDigestSigner(IArgs args, String argName,
			IArgs defaultArgs) throws ObjectCreationException {
		Object arg = args.get(argName);
		if (arg instanceof IDigestSigner) {
			return (IDigestSigner) arg;
		}
		IProcessorFactory digestSignerFactory = null;
		if (arg instanceof IDigestSignerFactory) {
			digestSignerFactory = (IDigestSignerFactory) arg;
		} else if (arg instanceof String) {
			// An empty factory name is reported as a missing argument before any lookup is tried.
			if (StringTools.isEmpty((String) arg)) {
				throw new ObjectCreationException("missing argument '"
						+ argName + "'");
			}
			digestSignerFactory = ProcessorTools
					.lookupProcessorFactory((String) arg);
		}
		// Reached when the argument is absent, of another type, or the lookup returns null.
		if (digestSignerFactory == null) {
			throw new ObjectCreationException("digestSigner '" + arg
					+ "' unknown");
		}
		IArgs digestSignerArgs = getDigestSignerArgs(args, argName);
		if (defaultArgs != null) {
			if (digestSignerArgs == null) {
				// Here the map used below is defaultArgs itself, so the copied names are put into
				// the caller's defaultArgs object.
				digestSignerArgs = defaultArgs;
			} else {
				ArgTools.putAll(digestSignerArgs, defaultArgs);
			}
		}
		if (digestSignerArgs == null) {
			digestSignerArgs = Args.create();
		}
		// copy some of the significant arguments
		String[] names = new String[] { "host", "port", "user", "password",
				"signerIdentifier", "signerPassword", "attributeCertificates" };
		// Only non-null values are copied, and each replaces any same-named entry from the nested
		// or default args.
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			Object value = args.get(name);
			if (value != null) {
				digestSignerArgs.put(name, value);
			}
		}
		IDigestSigner digestSigner = (IDigestSigner) digestSignerFactory
				.createProcessor(digestSignerArgs);
		// A null result from the factory ends in the exception below, so callers never receive
		// null.
		if (digestSigner != null) {
			return digestSigner;
		}
		throw new ObjectCreationException(
				"failed creating IDigestSigner with provided arguments");
	}

	public static String selectHashAlgorithmName(String algorithmName,
			Collection<String> supportedAlgorithmNames) {
		if (supportedAlgorithmNames == null) {
			// we can not validate the provided algorithm
			return algorithmName;
		}
		if (supportedAlgorithmNames.contains(algorithmName)) {
			// we have a valid algorithm selected
			return algorithmName;
		}
		// A requested name outside the supported set, null included unless the set contains null,
		// is replaced by the most secure supported name.
		return OIDTools.getMostSecureDigestAlgorithmName(supportedAlgorithmNames);
	}
}
