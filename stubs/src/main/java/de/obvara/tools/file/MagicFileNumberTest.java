// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

import de.obvara.tools.randomaccess.IRandomAccess;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Guesses the kind of data from its first bytes ("magic numbers").
 */
public class MagicFileNumberTest {

	private static final Object[][] MAGIC = { //
			{ "pdf", new int[] { '%', 'P', 'D', 'F' } }, //$NON-NLS-1$
			{ "png", new int[] { 0x89, 'P', 'N', 'G' } }, //$NON-NLS-1$
			{ "gif", new int[] { 'G', 'I', 'F', '8' } }, //$NON-NLS-1$
			{ "jpg", new int[] { 0xFF, 0xD8, 0xFF } }, //$NON-NLS-1$
			{ "tif", new int[] { 'I', 'I', '*', 0 } }, //$NON-NLS-1$
			{ "tif", new int[] { 'M', 'M', 0, '*' } }, //$NON-NLS-1$
			{ "bmp", new int[] { 'B', 'M' } }, //$NON-NLS-1$
			{ "zip", new int[] { 'P', 'K', 3, 4 } }, //$NON-NLS-1$
			{ "doc", new int[] { 0xD0, 0xCF, 0x11, 0xE0 } }, //$NON-NLS-1$
			{ "rtf", new int[] { '{', '\\', 'r', 't', 'f' } }, //$NON-NLS-1$
			{ "xml", new int[] { '<', '?', 'x', 'm', 'l' } }, //$NON-NLS-1$
			{ "gz", new int[] { 0x1F, 0x8B } }, //$NON-NLS-1$
	};

	/**
	 * The first bytes of access (from its start), at most limit of them.
	 */
	private static byte[] read(IRandomAccess access, int limit) throws IOException {
		access.seek(0);
		byte[] data = new byte[(int) Math.min(limit, access.getLength())];
		int done = 0;
		int n;
		while (done < data.length && (n = access.read(data, done, data.length - done)) > 0) {
			done += n;
		}
		return done == data.length ? data : java.util.Arrays.copyOf(data, done);
	}

	public static String guessFileSuffix(IRandomAccess access) throws IOException {
		return guessFileSuffix(read(access, 16));
	}

	public static boolean isText(IRandomAccess access) throws IOException {
		return isText(read(access, 65536));
	}

	/**
	 * The file suffix the data starts like, or null if it is none of the known kinds.
	 */
	public static String guessFileSuffix(byte[] data) {
		if (data == null) {
			return null;
		}
		for (Object[] entry : MAGIC) {
			int[] magic = (int[]) entry[1];
			if (data.length < magic.length) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < magic.length && match; i++) {
				match = (data[i] & 0xFF) == magic[i];
			}
			if (match) {
				return (String) entry[0];
			}
		}
		return null;
	}

	/**
	 * Whether the data is text: UTF-8 (or ASCII) without control characters other than tab, line
	 * feed, carriage return and form feed.
	 */
	public static boolean isText(byte[] data) {
		if (data == null) {
			return false;
		}
		int length = data.length;
		if (length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB
				&& (data[2] & 0xFF) == 0xBF) {
			return true;
		}
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data))
					.toString();
		} catch (CharacterCodingException e) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' && c != '\f') {
				return false;
			}
		}
		return true;
	}

	private MagicFileNumberTest() {
	}
}
