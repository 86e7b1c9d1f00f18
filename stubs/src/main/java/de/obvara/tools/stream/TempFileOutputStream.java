// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.stream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes to a temporary file beside the target and puts it in the target's place when closed, so
 * the target is never left half written.
 */
public class TempFileOutputStream extends FilterOutputStream {

	private boolean closed = false;

	private final File target;

	private final File temp;

	/**
	 * @param target
	 *            the file that gets the content
	 * @param prefix
	 *            the start of the temporary file's name
	 * @param suffix
	 *            the end of the temporary file's name, e.g. ".pem"
	 */
	public TempFileOutputStream(File target, String prefix, String suffix) throws IOException {
		this(target, File.createTempFile(prefix, suffix, target.getAbsoluteFile().getParentFile()));
	}

	private TempFileOutputStream(File target, File temp) throws IOException {
		super(new FileOutputStream(temp));
		this.target = target;
		this.temp = temp;
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		try {
			super.close();
		} catch (IOException e) {
			temp.delete();
			throw e;
		}
		Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
