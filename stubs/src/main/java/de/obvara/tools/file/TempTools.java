// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files, deleted when the program ends.
 */
public class TempTools {

	/**
	 * A new empty temporary file whose name starts with name and ends with the type.
	 */
	public static File createTempFile(String name, String type) {
		try {
			File file = File.createTempFile((name == null || name.length() < 3) ? "tmp" + name : name, //$NON-NLS-1$
					type == null ? null : "." + type); //$NON-NLS-1$
			file.deleteOnExit();
			return file;
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private TempTools() {
	}
}
