// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * File helpers.
 */
public final class FileTools {

	private FileTools() {
	}

	/**
	 * Copy the bytes of the file source to target, replacing its content; missing parent
	 * directories of target are made.
	 */
	public static void copyBinaryFile(File source, File target) throws IOException {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copy the content of the folder source into the folder target, replacing files of the same
	 * name; a file source is copied to target.
	 */
	public static void copyRecursively(File source, File target) throws IOException {
		Path from = source.toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path to = target.toPath().resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(to);
				} else {
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * The name of file without its extension, e.g. "report" for "/tmp/report.pdf".
	 */
	public static String getBaseName(File file) {
		String name = file.getName();
		String extension = getExtension(name);
		return extension.length() == 0 ? name : name.substring(0, name.length() - extension.length() - 1);
	}

	/**
	 * The file name without its extension, e.g. "report" for "report.pdf".
	 */
	public static String getBaseName(String name) {
		String extension = getExtension(name);
		return extension.length() == 0 ? name : name.substring(0, name.length() - extension.length() - 1);
	}

	/**
	 * The extension of the name of file without the dot, "" when it has none.
	 */
	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * The extension of a file name without the dot, "" when it has none or no name is given.
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot <= separator + 1 ? "" : name.substring(dot + 1);
	}

	/**
	 * The extension of a file name without the dot, or defaultValue when it has none.
	 */
	public static String getExtension(String name, String defaultValue) {
		String extension = getExtension(name);
		return extension.length() == 0 ? defaultValue : extension;
	}

	/**
	 * The extension of a file name without the dot, or defaultValue when it has none or it is not
	 * one of the extensions given.
	 * 
	 * @param extensions
	 *            the extensions that count (compared ignoring case), null for any
	 */
	public static String getExtension(String name, java.util.Collection<String> extensions,
			String defaultValue) {
		String extension = getExtension(name);
		if (extension.length() == 0) {
			return defaultValue;
		}
		if (extensions != null) {
			for (String known : extensions) {
				if (known.equalsIgnoreCase(extension)) {
					return extension;
				}
			}
			return defaultValue;
		}
		return extension;
	}

	/**
	 * path itself when it is absolute, else path below base.
	 */
	public static File resolvePath(File base, String path) {
		File file = new File(path);
		if (file.isAbsolute() || base == null) {
			return file;
		}
		return new File(base, path);
	}

	/**
	 * The content of a text file in the platform's encoding.
	 */
	public static String toString(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * The content of a text file in the named encoding; an unknown encoding is an
	 * {@link IOException} as well.
	 */
	public static String toString(File file, String encoding) throws IOException {
		Charset charset;
		try {
			charset = Charset.forName(encoding);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/**
	 * Write bytes to file, replacing what the file held.
	 */
	public static void write(File file, byte[] bytes) throws IOException {
		Files.write(file.toPath(), bytes);
	}

	/**
	 * Write text to file in the platform's encoding, replacing what the file held.
	 */
	public static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes());
	}

	/**
	 * A path name without surrounding white space and quotes and without a trailing separator.
	 */
	public static String trimPath(String path) {
		String result = path.trim();
		if (result.length() > 1 && result.startsWith("\"") && result.endsWith("\"")) {
			result = result.substring(1, result.length() - 1).trim();
		}
		while (result.length() > 1 && (result.endsWith("/") || result.endsWith("\\"))) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Delete everything below file, and file itself if deleteSelf; a file that does not exist is
	 * fine.
	 * 
	 * @return true if all was deleted
	 */
	public static boolean deleteRecursivly(File file, boolean deleteSelf) {
		boolean result = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!Files.isSymbolicLink(child.toPath())) {
					result &= deleteRecursivly(child, true);
				} else {
					result &= child.delete();
				}
			}
		}
		if (deleteSelf && file.exists()) {
			result &= file.delete();
		}
		return result;
	}
}
