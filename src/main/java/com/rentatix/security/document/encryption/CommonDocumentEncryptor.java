/*
 * Base processor for document encryption. basicRun resolves an output locator, calls the
 * subclass's encrypt, keeps the returned data as the result, and reports ok or fail. The static
 * getLocator prefers an explicit "locator" argument; otherwise it derives a locator beside the
 * document, or an in-memory one when "createTransient" is true.
 */
package com.rentatix.security.document.encryption;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.app.crypt.IEncryptedData;
import de.obvara.security.app.encryption.EncryptorException;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorFactory;

import java.io.File;
import java.io.IOException;

abstract public class CommonDocumentEncryptor extends CommonDocumentProcessor
		implements IDocumentEncryptor {

	/**
	 * Builds typedName + "." + extension in the source's parent; for example, a typed name
	 * "report" and extension "enc" give the sibling "report.enc". A source without a parent falls
	 * back to the in-memory locator.
	 */
	protected static ILocator createPersistentLocator(ILocator locator,
			String defaultExtension) {
		ILocator parent = locator.getParent();
		if (parent == null) {
			return createTransientLocator(locator, defaultExtension);
		}
		String typedName = locator.getTypedName();
		ILocator result = parent.getChild(typedName + "." + defaultExtension); //$NON-NLS-1$
		return result;
	}

	protected static ILocator createTransientLocator(ILocator locator,
			String defaultExtension) {
		String typedName = locator.getTypedName();
		// Kept in memory and named from the source's typed name and the given extension.
		return new ByteArrayLocator(null, typedName, defaultExtension);
	}

	public static ILocator getLocator(IArgs args, final IDocument document, String defaultExtension) {
		ILocator locator = ArgTools.getLocator(args, ARG_LOCATOR, null,
				new ILocatorFactory() {
					@Override
					public ILocator createLocator(String name)
							throws IOException {
						// The name is trimmed before each use. An absolute path becomes a file
						// locator directly, and a relative one is resolved against the document's
						// parent. Only when the document has no parent does the application
						// locator factory resolve it.
						File f = new File(name.trim());
						if (f.isAbsolute()) {
							return new FileLocator(f);
						}
						if (document.getLocator().getParent() != null) {
							return document.getLocator().getParent().getChild(name.trim());
						}
						return ApplicationLocatorFactory.get().createLocator(name.trim());
					}
				});
		// No locator argument was given, so one is derived from the document instead.
		if (locator == null) {
			if (isTransient(args)) {
				locator = createTransientLocator(document.getLocator(),
						defaultExtension);
			} else {
				locator = createPersistentLocator(document.getLocator(),
						defaultExtension);
			}
		}
		return locator;
	}

	public static boolean isTransient(IArgs args) {
		return ArgTools.getBool(args, ARG_CREATETRANSIENT, false);
	}

	private IEncryptedData encryptedData;

	public CommonDocumentEncryptor(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		try {
			ILocator locator = getLocator(getArgs(), getDocument(), getDefaultExtension());
			// encryptedData stays unset if encrypt throws, so getResult then returns whatever an
			// earlier run left, initially null.
			encryptedData = encrypt(getDocument(), locator);
			ok();
		} catch (EncryptorException ex) {
			fail(ex);
		}
	}

	protected abstract IEncryptedData encrypt(IDocument document,
			ILocator locator) throws EncryptorException;

	protected abstract String getDefaultExtension();

	public IEncryptedData getEncryptedData() {
		return encryptedData;
	}

	@Override
	public Object getResult() {
		return getEncryptedData();
	}

}
