// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.digest.IDigest;
import de.obvara.tools.stream.StreamTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for locators.
 */
public final class LocatorTools {

	/**
	 * Check that the content of locator is still the original one that source describes.
	 * 
	 * @param locator
	 *            the place to check
	 * @param source
	 *            the original: an {@link IDigest} of it, its bytes, an {@link ILocator} or
	 *            {@link ILocatorSupport} that reads it, or null when there is nothing to compare
	 * @throws IOException
	 *             if the content differs or can not be read
	 */
	public static void checkHash(ILocator locator, Object source) throws IOException {
		if (source == null) {
			return;
		}
		if (source instanceof ILocatorSupport) {
			source = ((ILocatorSupport) source).getLocator();
		}
		boolean same;
		if (source instanceof IDigest) {
			IDigest digest = (IDigest) source;
			MessageDigest md = createMessageDigest(digest.getAlgorithmName());
			InputStream in = locator.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int count; (count = in.read(buffer)) != -1;) {
					md.update(buffer, 0, count);
				}
			} finally {
				StreamTools.close(in);
			}
			same = MessageDigest.isEqual(md.digest(), digest.getBytes());
		} else if (source instanceof byte[]) {
			same = sameContent(locator, new ByteArrayInputStream((byte[]) source));
		} else if (source instanceof ILocator) {
			same = sameContent(locator, ((ILocator) source).getInputStream());
		} else {
			throw new IOException("can't check '" + locator.getFullName() + "' against " //$NON-NLS-1$ //$NON-NLS-2$
					+ source.getClass().getName());
		}
		if (!same) {
			throw new IOException("'" + locator.getFullName() + "' has been modified"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The locator that factory makes for location, or defaultValue when there is no location or
	 * the factory refuses it.
	 */
	public static ILocator createLocator(Object location, ILocatorFactory factory, ILocator defaultValue) {
		if (location instanceof ILocator) {
			return (ILocator) location;
		}
		return createLocator(location == null ? null : location.toString(), factory, defaultValue);
	}

	public static ILocator createLocator(String location, ILocatorFactory factory, ILocator defaultValue) {
		if (location == null || location.trim().length() == 0) {
			return defaultValue;
		}
		try {
			ILocator locator = factory.createLocator(location.trim());
			return locator == null ? defaultValue : locator;
		} catch (IOException e) {
			return defaultValue;
		}
	}

	/**
	 * The locators that factory makes for the locations in text, separated by ';'; empty ones are
	 * skipped.
	 */
	public static ILocator[] createLocators(String text, ILocatorFactory factory) throws IOException {
		List<ILocator> locators = new ArrayList<ILocator>();
		if (text != null) {
			for (String location : text.split(";")) { //$NON-NLS-1$
				if (location.trim().length() > 0) {
					locators.add(factory.createLocator(location.trim()));
				}
			}
		}
		return locators.toArray(new ILocator[locators.size()]);
	}

	/**
	 * A JDK message digest; names written without hyphen ("SHA256") are accepted too.
	 */
	private static MessageDigest createMessageDigest(String algorithm) throws IOException {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			String alternative = algorithm.toUpperCase().replaceFirst("^SHA(\\d)", "SHA-$1"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				return MessageDigest.getInstance(alternative);
			} catch (NoSuchAlgorithmException e2) {
				throw new IOException("unknown digest algorithm '" + algorithm + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static boolean sameContent(ILocator locator, InputStream original) throws IOException {
		InputStream in = null;
		try {
			in = locator.getInputStream();
			byte[] a = new byte[8192];
			byte[] b = new byte[8192];
			for (;;) {
				int countA = in.readNBytes(a, 0, a.length);
				int countB = original.readNBytes(b, 0, b.length);
				if (countA != countB || !Arrays.equals(a, 0, countA, b, 0, countB)) {
					return false;
				}
				if (countA < a.length) {
					return true;
				}
			}
		} finally {
			StreamTools.close(in);
			StreamTools.close(original);
		}
	}

	private LocatorTools() {
	}
}
