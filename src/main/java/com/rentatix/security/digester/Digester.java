package com.rentatix.security.digester;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;

import java.io.InputStream;

/**
 * Computes the digest of a document or of the data a locator points at. Arguments: "document"
 * (an {@link IDocument}) or "locator" (an {@link ILocator} or a file name), and "algorithm" (the
 * digest algorithm, default SHA-256). The result is the {@link IDigest}.
 */
public class Digester extends CommonProcessor<IDigest> {

	public static final String ARG_ALGORITHM = "algorithm"; //$NON-NLS-1$

	public static final String ARG_DOCUMENT = "document"; //$NON-NLS-1$

	public static final String ARG_LOCATOR = "locator"; //$NON-NLS-1$

	public Digester(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() throws Exception {
		String algorithm = ArgTools.getString(getArgs(), ARG_ALGORITHM, DigestTools.DEFAULT_HASH_ALGORITHM);
		try (InputStream in = getLocator().getInputStream()) {
			setResult(de.obvara.tools.digest.DigestTools.createDigester(algorithm).digest(in.readAllBytes()));
		}
		ok();
	}

	/**
	 * The locator of the document, else the argument "locator".
	 */
	protected ILocator getLocator() {
		Object document = getArgs().get(ARG_DOCUMENT);
		if (document instanceof IDocument) {
			return ((IDocument) document).getLocator();
		}
		Object locator = getArgs().get(ARG_LOCATOR);
		if (locator instanceof ILocator) {
			return (ILocator) locator;
		}
		if (locator == null) {
			throw new IllegalArgumentException("argument 'document' or 'locator' missing"); //$NON-NLS-1$
		}
		return new FileLocator(String.valueOf(locator));
	}
}
