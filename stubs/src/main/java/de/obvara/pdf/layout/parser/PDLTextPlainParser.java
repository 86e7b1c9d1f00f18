// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.layout.parser;

import de.obvara.pdf.layout.pad.PDLTextPad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Puts plain text into a text pad. In mode 0 the text is one line (line breaks become blanks); in
 * the other modes each line of the text is a line of the pad.
 */
public class PDLTextPlainParser {

	private PDLTextPad pad;

	private int mode;

	public void parse(Reader reader) throws IOException, PDLParseException {
		BufferedReader lines = new BufferedReader(reader);
		StringBuilder joined = new StringBuilder();
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			if (mode != 0) {
				pad.addLine(line);
			} else {
				joined.append(joined.length() == 0 ? "" : " ").append(line); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (mode == 0) {
			pad.addLine(joined.toString());
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPad(PDLTextPad pad) {
		this.pad = pad;
	}
}
