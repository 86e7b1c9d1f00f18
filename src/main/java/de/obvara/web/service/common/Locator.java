/*
 * Keeps a locator's bytes in memory in the content array, of which only the first length bytes are
 * valid. Readers and input streams see that range; output streams and random access objects write
 * their results back into the two fields on flush or close, so the locator reflects them only
 * after that. Names come from fullName through setFullName, and there is no parent, child or URL.
 */
package de.obvara.web.service.common;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.CommonLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;
import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.randomaccess.RandomAccessByteArray;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Locator extends CommonLocator implements Serializable {
	static final long serialVersionUID = 1L;

	/**
	 * Return an unmapped locator with memory buffer for the contents of
	 * {@code locator}.
	 * 
	 * @param locator
	 * @return
	 * @throws IOException
	 */
	public static Locator create(ILocator locator) throws IOException {
		// Reads the whole source into memory and keeps its typed name, so the result no longer
		// refers to the source locator.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StreamTools.copyStream(locator.getInputStream(), os);
		return new Locator(os.toByteArray(), locator.getTypedName());
	}

	@XmlElement(name = "content")
	protected byte[] content;

	@XmlElement(name = "length")
	protected int length;

	@XmlElement(name = "fullName")
	private String fullName;

	@XmlElement(name = "localName")
	private String localName;

	@XmlElement(name = "type")
	private String type;

	public Locator() {
		super();
		content = new byte[0];
		length = 0;
	}

	public Locator(byte[] buf, String name) {
		super();
		if (buf == null) {
			buf = new byte[0];
		}
		// The array is stored as given, not copied, so later changes by the caller show through.
		content = buf;
		length = buf.length;
		setFullName(name);
	}

	public Locator(byte[] buf, String name, String type) {
		super();
		if (buf == null) {
			buf = new byte[0];
		}
		content = buf;
		length = buf.length;
		if (StringTools.isEmpty(type)) {
			setFullName(name);
		} else {
			// Example: name "report" with type "pdf" gives the full name "report.pdf".
			setFullName(name + "." + type);
		}
	}

	@Override
	public void delete() throws IOException {
	}

	@Override
	public boolean exists() {
		return content != null;
	}

	@Override
	public byte[] getBytes() {
		// Only the valid prefix is copied, since content can be longer than length after an output
		// stream closes.
		byte[] copy = new byte[length];
		System.arraycopy(content, 0, copy, 0, length);
		return copy;
	}

	@Override
	public ILocator getChild(String name) {
		return null;
	}

	public byte[] getContent() {
		// Returns the internal array itself, which can hold bytes beyond length.
		return content;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(content, 0, length);
	}

	@Override
	public long getLength() {
		return length;
	}

	@Override
	public String getLocalName() {
		return localName;
	}

	@Override
	public OutputStream getOutputStream() {
		// the stream writes its buffer back to this locator on flush and close
		return new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				super.close();
				content = buf;
				length = count;
			}

			@Override
			public void flush() throws IOException {
				super.flush();
				content = buf;
				length = count;
			}
		};
	}

	@Override
	public ILocator getParent() {
		return null;
	}

	@Override
	public IRandomAccess getRandomAccess() {
		// The random access object wraps content directly, so content is first trimmed to exactly
		// length bytes.
		if (content.length != length) {
			content = getBytes();
		}
		return new RandomAccessByteArray(content) {
			private boolean changed = false;

			@Override
			public void flush() throws IOException {
				super.flush();
				// Only a setLength call marks the data as changed, and only then does flush
				// replace content with the wrapper's bytes.
				if (changed) {
					changed = false;
					content = toByteArray();
					length = content.length;
				}
			}

			@Override
			public void setLength(long newSize) {
				changed = true;
				super.setLength(newSize);
			}
		};
	}

	@Override
	public Reader getReader() {
		return new InputStreamReader(getInputStream());
	}

	@Override
	public Reader getReader(String encoding) throws IOException {
		return new InputStreamReader(getInputStream(), encoding);
	}

	public String getType() {
		return type;
	}

	@Override
	public String getTypedName() {
		// Example: localName "report" and type "pdf" give "report.pdf"; with no type the result is
		// just "report".
		return type == null ? localName : localName + "." + type;
	}

	@Override
	public Writer getWriter() {
		return new OutputStreamWriter(getOutputStream());
	}

	@Override
	public Writer getWriter(String encoding) throws IOException {
		return new OutputStreamWriter(getOutputStream(), encoding);
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public boolean isOutOfSynch() {
		return false;
	}

	@Override
	public boolean isSynchSynchronous() {
		return false;
	}

	@Override
	public ILocator[] listLocators(ILocatorNameFilter locatorNameFilter) {
		return new ILocator[0];
	}

	@Override
	public void rename(String newName) throws IOException {
		setFullName(newName);
	}

	protected void setFullName(String fullName) {
		this.fullName = fullName;
		this.localName = FileTools.getBaseName(fullName);
		// getType() still returns the previous type at this point and is passed as the third
		// argument to getExtension.
		this.type = FileTools.getExtension(fullName, null, getType());
	}

	@Override
	public void synch() {
	}

	@Override
	public URL toURL() {
		return null;
	}

}
