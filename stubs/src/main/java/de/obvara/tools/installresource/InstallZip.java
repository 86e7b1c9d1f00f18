// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.installresource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip file (a file, else a class path resource) unpacked into a folder of its own.
 */
public class InstallZip {

	private final String baseDir;

	private final String name;

	private final boolean overwrite;

	/**
	 * @param baseDir the folder that a relative name is read below ("" the working folder)
	 * @param name the zip file or class path resource
	 * @param overwrite unpack again when the folder is there already
	 */
	public InstallZip(String baseDir, String name, boolean overwrite) {
		this.baseDir = baseDir;
		this.name = name;
		this.overwrite = overwrite;
	}

	/**
	 * Unpack the zip below the temporary folder; null when there is no such zip.
	 */
	public File load() throws IOException {
		File file = new File(name);
		if (!file.isAbsolute() && baseDir != null && baseDir.length() > 0) {
			file = new File(baseDir, name);
		}
		InputStream in = file.isFile() ? new FileInputStream(file)
				: Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		Path target = new File(System.getProperty("java.io.tmpdir"), "installzip-" + file.getName()).toPath()
				.toAbsolutePath().normalize();
		if (Files.isDirectory(target) && !overwrite) {
			in.close();
			return target.toFile();
		}
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				Path out = target.resolve(entry.getName()).normalize();
				if (!out.startsWith(target)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(out);
				} else {
					Files.createDirectories(out.getParent());
					Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return target.toFile();
	}
}
