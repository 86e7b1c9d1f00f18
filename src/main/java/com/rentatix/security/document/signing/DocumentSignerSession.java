package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.device.common.signing.DigestSignerTools;
import com.rentatix.security.device.common.signing.IDigestSigner;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

//@IMPLEMENTATION:OFF
//@formatter:off
/**
 * Session for signing a document within a batch.
 * 
 * <p>An {@link DocumentSignerSession} is a special document signer processor to
 * sign several documents. It initializes its {@link #setDigestSigner(IDigestSigner)}
 * once and reuses it for several documents (which must use the same crypto
 * token for signing).
 * 
 * <p>The session arguments are identical for all invocations of
 * {@link #sign(IDocument)} method. The
 * <em>{@value IDocumentSigner#ARG_DOCUMENTSIGNERARGS}</em> are copied for each
 * {@link IDocumentSigner} created. The document is provided with the calls of
 * {@link #sign(IDocument)}.
 * 
 * <h1>Arguments</h1>
 * The following arguments are looked up during startup:
 * <ul>
 * <li><em>{@value IDocumentSigner#ARG_DIGESTSIGNER}</em><br/>
 * The DigestSigner object required to sign. It is looked up in the session
 * arguments and, if not found there, in the
 * <em>{@value IDocumentSigner#ARG_DOCUMENTSIGNERARGS}</em>. If it is not yet
 * started, the session starts it and stops it again when the session is
 * stopped.</li>
 * <li><em>{@value IDocumentSigner#ARG_DOCUMENTSIGNER}</em><br/>
 * The factory used to create the {@link IDocumentSigner}. If missing, the
 * document itself creates the signer.</li>
 * <li><em>{@value IDocumentSigner#ARG_DOCUMENTSIGNERARGS}</em><br/>
 * The arguments used to create the {@link IDocumentSigner}.</li>
 * </ul>
 * 
 * <h1>Usage</h1>
 * 
 * <pre>
 * <code>
 *  IArgs args = Args.create();
 *  args.put(IDocumentSigner.ARG_DIGESTSIGNER, [digester]);
 *  args.put(IDocumentSigner.ARG_DOCUMENTSIGNER, &quot;<em>factoryId</em>&quot;);
 *  args.put(IDocumentSigner.ARG_DOCUMENTSIGNERARGS, new Args(aSignParameters));
 *  DocumentSignerSession session = new DocumentSignerSession(null);
 *  session.setArgs(args);
 *  session.start();
 *  ISignatureContainer signature;
 *  signature = session.sign(document1);
 *  // handle signature result information
 *  signature = session.sign(document2);
 *  // handle signature result information
 *  session.stop();
 * </code>
 * </pre>
 */
//@formatter:on
//@IMPLEMENTATION:ON
public class DocumentSignerSession extends CommonProcessor
		implements IDocumentSignerSession {

	private IDigestSigner digestSigner;

	/**
	 * This is true only when this session started the digest signer itself. basicStop stops the
	 * signer only in that case, so a signer that was already running stays running.
	 */
	private boolean stopDigestSigner = false;

	public DocumentSignerSession(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Run the initialization.
	 * 
	 * @see CommonProcessor#basicRun()
	 */
	@Override
	protected void basicRun() {
		// This runs after basicStart has resolved the digest signer. The session itself is the
		// result, so callers get it back to call sign on.
		startDigestSigner();
		setResult(this);
	}

	@Override
	protected void basicStart() throws Exception {
		// The digest signer is taken from the session args when they hold one, and otherwise from
		// the document signer args. The resolver is also given a "batchSignature" flag set to
		// true.
		super.basicStart();
		//@formatter:off
		IArgs digestSignerArgs = (getArgs().get(IDocumentSigner.ARG_DIGESTSIGNER) != null) 
				? getArgs()
				: getDocumentSignerArgs();
		//@formatter:on
		setDigestSigner(DigestSignerTools.resolveDigestSigner(digestSignerArgs,
				IDocumentSigner.ARG_DIGESTSIGNER,
				Args.createNamed("batchSignature",
						Boolean.TRUE)));
	}

	@Override
	protected void basicStop() {
		stopDigestSigner();
	}

	protected IDocumentSigner createDocumentSigner(IDocument document)
			throws DocumentSignerException {
		// The args are copied so that the per-document entries below never land in the shared
		// session args that are reused for every document.
		IArgs args = getDocumentSignerArgs().copy();
		args.put("document", document);
		// This overrides any digest signer in the copied args, so every document is signed with
		// the session's signer.
		args.put(IDocumentSigner.ARG_DIGESTSIGNER, getDigestSigner());
		IDocumentSignerFactory factory = getDocumentSignerFactory();
		// When no factory is configured, the document builds its own signer through its "Signer"
		// method.
		if (factory == null) {
			try {
				IDocument d = document;
				return (IDocumentSigner) d.invoke("Signer",
						args);
			} catch (MethodException e) {
				// The MethodException is unwrapped so that the message and cause come from the
				// underlying failure when there is one.
				Throwable cause = (e.getCause() == null) ? e : e.getCause();
				throw new DocumentSignerException(cause.getLocalizedMessage(),
						cause);
			} catch (Exception e) {
				throw new DocumentSignerException(e.getLocalizedMessage(), e);
			}
		}

		try {
			return (IDocumentSigner) factory.createProcessor(args);
		} catch (ObjectCreationException e) {
			throw new DocumentSignerException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * @see #setDigestSigner(IDigestSigner)
	 */
	@Override
	public IDigestSigner getDigestSigner() {
		return digestSigner;
	}

	public IArgs getDocumentSignerArgs() {
		return ArgTools.getArgs(getArgs(),
				IDocumentSigner.ARG_DOCUMENTSIGNERARGS, null);
	}

	public IDocumentSignerFactory getDocumentSignerFactory() {
		return (IDocumentSignerFactory) ProcessorTools.getArgProcessorFactory(
				getArgs(), IDocumentSigner.ARG_DOCUMENTSIGNER, null);
	}

	/**
	 * @see #getDigestSigner()
	 */
	protected void setDigestSigner(IDigestSigner digestSigner) {
		this.digestSigner = digestSigner;
	}

	@Override
	public ISignatureContainer sign(IDocument document)
			throws DocumentSignerException {
		IDocumentSigner signer = createDocumentSigner(document);
		signer.start();
		// A DocumentSignerException is rethrown to the caller. If its cause is a
		// SecurityApplicationException, the whole session is marked failed first. Any other
		// exception marks the session failed, wrapped in an IllegalStateException, and is thrown as a
		// DocumentSignerException.
		if (signer.isFailed()) {
			Exception e = signer.getException();
			if (e instanceof DocumentSignerException) {
				DocumentSignerException de = (DocumentSignerException) e;
				Throwable cause = de.getCause();
				if (cause instanceof SecurityApplicationException) {
					fail(e);
				}
				throw de;
			} else {
				fail(new IllegalStateException("unexpected exception", e));
				throw new DocumentSignerException("unexpected exception", e);
			}
		}
		// The signature container also becomes the session's result, so the result reflects the
		// last signed document.
		setResult(signer.getResult());
		return (ISignatureContainer) signer.getResult();
	}

	private void startDigestSigner() {
		// A signer that is already started belongs to whoever started it. The session neither
		// starts it nor stops it.
		if (digestSigner.isStarted()) {
			return;
		}
		digestSigner.start();
		// The flag is set before the failure check, so stop is still called on a signer whose
		// start failed.
		stopDigestSigner = true;
		if (digestSigner.isFailed()) {
			fail(digestSigner.getException());
			return;
		}
	}

	private void stopDigestSigner() {
		if (stopDigestSigner) {
			digestSigner.stop();
		}
	}

}
