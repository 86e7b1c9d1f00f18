package com.rentatix.security.document.signing;

import de.obvara.security.digest.DigestTools;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.IArgs;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for picking digest algorithms; not instantiable.
 */
public class DocumentSignerTools {
  private static final Logger Log = PACKAGE.Log;

  /**
   * Get an <tt>IDigester</tt> from args.
   * <p>
   * Find the corresponding algorithm by looking for following parameters in
   * <tt>args</tt> in the following order.
   * <ol>
   * <li>Use the "digester" arg
   * <li>Use defaultAlgorithm
   * </ol>
   * If the selected algorithm (a) is not supported by the corresponding
   * <tt>IDevice</tt> or (b) it is <code>null</code> the algorithm returned by
   * DigestTools.getHashAlgorithmName().
   * 
   * @param args
   *          The <tt>IArgs</tt> to evaluate.
   * @param defaultAlgorithm
   *          The default algorithm name to be used if algorithm evaluation
   *          fails.
   * @param supportedAlgorithms
   *          A collection of <tt>String</tt>s defining the algorithms
   *          supported.
   * @return An <tt>IDigester</tt> instance to be used for hashing.
   * @see DigestTools#getHashAlgorithmName(String, Collection);
   */
  public static IDigester getDigester(IArgs args, String defaultAlgorithm,
      Collection<String> supportedAlgorithms) {
    IDigester digester = null;
    String algorithm = defaultAlgorithm;

    // -- get the algorithm from args.
    Object algorithmValue = args.get("digester"); //$NON-NLS-1$
    // A ready IDigester in "digester" is returned as is, without checking it against the supported
    // algorithms.
    if (algorithmValue instanceof IDigester) {
      return (IDigester) algorithmValue;
    }
    // Any other non-null value is used by its string form, replacing the default.
    if (algorithmValue != null) {
      algorithm = String.valueOf(algorithmValue);
    }

    // - check if the algorithm is supported
    String supportedAlgorithm = DigestTools.getHashAlgorithmName(algorithm, supportedAlgorithms);
    // When the supported name differs from the requested one, a warning is logged and the
    // supported name is used.
    if (supportedAlgorithm != null && algorithm != null) {
      if (!supportedAlgorithm.equals(algorithm)) {
        String warning = "Hash algorithm '" + algorithm + "' not supported. Using algorithm '" + supportedAlgorithm + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Log.warning(warning);
      }
    }

    // - immediately return the new IDigester instance
    try {
      digester = de.obvara.tools.digest.DigestTools.createDigester(supportedAlgorithm);
    } catch (NoSuchAlgorithmException ex) {
      // The log shows the raw "digester" arg, which may be null when the default was requested.
      Log.log(Level.SEVERE, "Hash algorithm '" + algorithmValue + "' not supported. Using SHA1.", ex); //$NON-NLS-1$ //$NON-NLS-2$
      try {
        // Falls back to SHA1. If even that cannot be created, an IllegalStateException is thrown.
        digester = de.obvara.tools.digest.DigestTools
            .createDigester("SHA1"); //$NON-NLS-1$
      } catch (NoSuchAlgorithmException ignore) {
        throw new IllegalStateException();
      }
    }
    return digester;
  }

  /**
   * Get the digest algorithm name from the "digester" arg of the given args.
   * 
   * @param args
   *          The <i>IArgs</i> to evaluate.
   * @return The name of the hash algorithm.
   */
  public static String getHashAlgorithmName(IArgs args) {
    Object digesterArg = args.get("digester"); //$NON-NLS-1$
    // No default applies here: a missing arg or a value of any other type yields null.
    if (digesterArg instanceof IDigester) {
      return ((IDigester) digesterArg).getAlgorithmName();
    }
    if (digesterArg instanceof String) {
      return (String) digesterArg;
    }
    return null;
  }

  private DocumentSignerTools() {
    // utility class; no instantiation here
  }
}
