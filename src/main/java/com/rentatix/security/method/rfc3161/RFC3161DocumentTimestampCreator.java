/*
 * Timestamps a document's full byte content and stores the resulting timestamp container at a
 * destination chosen by the base class. basicCreateTimestamp drives the flow. It resolves the
 * destination first. It then has createTimestamp read every document byte and pass it, with the
 * configured device, to whatever processor is registered under the timestamp creator factory ID.
 * Finally it copies the returned container's bytes to the destination and reopens them as a PKCS#7
 * container. Whether an existing target may be overwritten comes from the call args and is false
 * when unset.
 */
package com.rentatix.security.method.rfc3161;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.timestamp.TimestampCreatorFactory;
import com.rentatix.security.document.timestamp.CommonDocumentTimestampCreator;
import com.rentatix.security.document.timestamp.DocumentTimestampException;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RFC3161DocumentTimestampCreator extends
		CommonDocumentTimestampCreator {

	private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Overwrite the original document (dangerous)
	 */
	public final static String ARG_OVERWRITE = "overwrite";

	public final static boolean DEFAULT_OVERWRITE = false;

	/**
	 * Reads the overwrite flag from any args with DEFAULT_OVERWRITE as the fallback; the instance
	 * isOverwrite passes its own args here.
	 */
	public static boolean isOverwrite(IArgs args) {
		return ArgTools.getBool(args, ARG_OVERWRITE, DEFAULT_OVERWRITE);
	}

	public RFC3161DocumentTimestampCreator(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected ISignatureContainer basicCreateTimestamp()
			throws DocumentTimestampException {
		ILocator target = createDestinationLocator();
		ITimestamp timestamp = createTimestamp();
		// The timestamp's own container locator is the only data copied into the destination.
		ILocator tsLocator = timestamp.getSignatureContainer().getLocator();
		//
		InputStream is = null;
		OutputStream os = null;
		try {
			is = tsLocator.getInputStream();
			os = target.getOutputStream();

			StreamTools.copyStream(is, false, os, false);
		} catch (IOException e) {
			String message = Msg.getString(
					"RFC3161DocumentTimestampCreator.ExIOWrite",
					new Object[] { target.getFullName() });
			throw new DocumentTimestampException(message, e);
		} finally {
			// Both streams are closed whether or not the copy failed; either may still be null if
			// opening it threw.
			StreamTools.close(is);
			StreamTools.close(os);
		}
		try {
			// Reads the written bytes back from the destination as a PKCS#7 container tied to the
			// document, so the result is backed by the destination, not the in-memory timestamp; a
			// read failure is reported with the same write message key.
			return PKCS7SignatureContainer.getSignatureContainer(getDocument(),
					target);
		} catch (IOException e) {
			String message = Msg.getString(
					"RFC3161DocumentTimestampCreator.ExIOWrite",
					new Object[] { target.getFullName() });
			throw new DocumentTimestampException(message, e);
		}
	}

	@Override
	protected ILocator createDestinationDefaultLocator() {
		// Defaults to the parent of the document's locator; with no parent it falls back to an
		// in-memory byte array locator named after the document with the locator extension, for
		// example the default tsr.
		ILocator target = getDocument().getLocator().getParent();
		if (target == null)
			target = new ByteArrayLocator(null, getDocument().getLocator()
					.getTypedName(), getLocatorExtension());
		return target;
	}

	/**
	 * Create the timestamp for the document data
	 * 
	 * @return The timestamp
	 * @throws DocumentTimestampException
	 */
	protected ITimestamp createTimestamp() throws DocumentTimestampException {
		IArgs iargs = Args.create();
		//
		try {
			ILocator aDataLocator = getDocument().getLocator();
			// The whole document is held in memory as one byte array before the timestamp is
			// requested.
			byte[] data = StreamTools
					.toByteArray(aDataLocator.getInputStream());
			iargs.put("data", data);
			iargs.put("device", getTimestampDevice());
		} catch (IOException e) {
			throw new DocumentTimestampException(e.getMessage(), e);
		}
		try {
			// The result is cast to ITimestamp, so a registered processor that returns any other
			// type fails with ClassCastException.
			ITimestamp timestamp = (ITimestamp) ProcessorTools.process(
					TimestampCreatorFactory.ID, iargs);
			return timestamp;
		} catch (FunctorException e) {
			throw new DocumentTimestampException(e.getMessage(), e);
		}
	}

	@Override
	protected String getLocatorExtensionDefault() {
		return "tsr";
	}

	@Override
	protected boolean isAppend() {
		return false;
	}

	@Override
	protected boolean isCreateAttachment() {
		return true;
	}

	@Override
	protected boolean isOverwrite() {
		return isOverwrite(getArgs());
	}
}
