/*
 * Reads tags for the processed document from attachment content picked by file-name suffix, and
 * leaves the parsing of each stream to a subclass. basicRun resolves the suffix from the arguments
 * or the subclass default, first walks the locators passed under ARG_ATTACHMENTS, then the
 * attachments the document already holds, and only then reports ok. Both loops open one stream for
 * each matching entry and hand it to the abstract extractTags(InputStream). They close it in a
 * finally block, so a subclass must not close or keep the stream. A read failure on one entry is
 * logged as a warning and the loop goes on.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.attachment.Attachment;
import de.obvara.tools.attachment.AttachmentTools;
import de.obvara.tools.converter.ConverterTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.stream.StreamTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AttachmentBasedTagDetector extends CommonDocumentProcessor {

	/**
	 * A list of Locators that refer to Attachments
	 */
	public static final String ARG_ATTACHMENTS = "attachments";

	/**
	 * Only attachments with this extension are considered
	 */
	public static final String ARG_EXTENSION = "extension";

	private static final Logger Log = PACKAGE.Log;

	public AttachmentBasedTagDetector(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	/**
	 * Final, so subclasses cannot change the order: the super call runs first, and ok() comes only
	 * after both sources are scanned, because read failures for single entries are caught inside
	 * the loops.
	 */
	@Override
	final protected void basicRun() throws Exception {
		super.basicRun();

		// ARG_EXTENSION wins over getDefaultExtension(). The match below is a plain endsWith, so
		// "xml" also accepts a name such as "fooxml".
		String extension = ArgTools.getString(getArgs(), ARG_EXTENSION,
				getDefaultExtension());

		List<ILocator> locators = ConverterTools.convertAll(
				getArgs().get(ARG_ATTACHMENTS), ILocator.class);

		extractTags(locators, extension);

		extractTags(AttachmentTools.getAttachments(getDocument()), extension);

		ok();
	}

	/**
	 * extract tags from provided attachments
	 * 
	 * @param attachments
	 * @param extension
	 */
	protected void extractTags(Attachment[] attachments, String extension) {
		for (Attachment attachment : attachments) {
			// Only the key's suffix decides; the content is not inspected.
			if (!attachment.getKey().endsWith(extension)) {
				continue;
			}
			Object attached = attachment.getAttached();
			InputStream in = null;
			try {
				// A File is opened directly, an ILocator supplies its own stream, and an
				// ILocatorSupport is first asked for its locator.
				if (attached instanceof File) {
					in = new FileInputStream((File) attached);
				} else if (attached instanceof ILocator) {
					in = ((ILocator) attached).getInputStream();
				} else if (attached instanceof ILocatorSupport) {
					in = ((ILocatorSupport) attached).getLocator()
							.getInputStream();
				}
				extractTags(in);
				Log.log(Level.INFO, "read tags from attachment '"
						+ attachment.getKey() + "'");
			} catch (Exception e) {
				Log.log(Level.WARNING, "can't read from attachment '"
						+ attachment.getKey() + "'");
			} finally {
				StreamTools.close(in);
			}
		}
	}

	/**
	 * add tags that are contained in the input stream to this document
	 * 
	 * @param in
	 * @throws IOException
	 */
	protected abstract void extractTags(InputStream in) throws IOException;

	/**
	 * extract tags from provided locators
	 * 
	 * @param locators
	 * @param extension
	 */
	protected void extractTags(List<ILocator> locators, String extension) {
		for (ILocator locator : locators) {
			// Locators are filtered by getTypedName() rather than by an attachment key, with the
			// same suffix rule.
			if (!locator.getTypedName().endsWith(extension)) {
				continue;
			}
			InputStream in = null;
			try {
				in = locator.getInputStream();
				extractTags(in);
				Log.log(Level.INFO, "read tags from attachment '"
						+ locator.getTypedName() + "'");
			} catch (Exception e) {
				Log.log(Level.WARNING, "can't read from attachment '"
						+ locator.getTypedName() + "'");
			} finally {
				StreamTools.close(in);
			}

		}
	}

	protected abstract String getDefaultExtension();

}
