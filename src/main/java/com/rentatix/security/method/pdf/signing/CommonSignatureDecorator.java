/*
 * Base for signature decorators, which are processors whose run produces an appearance creator for
 * a PDF signature. basicRun asks the subclass for the creator, stores it as the result and reports
 * success, or reports failure on DocumentSignerException. Any method here that reads the digest
 * signer, the signature label or the additional info set needs a PDFDocumentSigner set through
 * setDocumentSigner first. createUnprefixedResolver exposes the info evaluator, and the signers
 * when they can evaluate strings, to expressions; getText resolves the configured or fallback text
 * through the string evaluator.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.document.signing.DocumentSignerException;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoSet;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.string.StringTools;

public abstract class CommonSignatureDecorator extends CommonProcessor
		implements ISignatureDecorator {

	public static final String ARG_MINHEIGHT = "minHeight";

	public static int getMinHeight(IArgs args) {
		return ArgTools.getInt(args, ARG_MINHEIGHT, 0);
	}

	public static final String ARG_TEXT = "text";

	public static String getText(IArgs args) {
		return ArgTools.getString(args, ARG_TEXT, null);
	}

	private PDFDocumentSigner documentSigner;

	public CommonSignatureDecorator(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected void basicRun() {
		try {
			IAppearanceCreator creator = createAppearanceCreator();
			setResult(creator);
			ok();
		} catch (DocumentSignerException e) {
			fail(e);
		}
	}

	protected abstract IAppearanceCreator createAppearanceCreator()
			throws DocumentSignerException;

	@Override
	protected void createUnprefixedResolver(MapResolver resolver) {
		super.createUnprefixedResolver(resolver);
		resolver.put("info", getInfoEvaluator());
		// Each signer is registered only when it implements IStringEvaluator, so expressions can
		// refer to documentsigner or digestsigner only for signers able to answer them.
		if (getDocumentSigner() instanceof IStringEvaluator) {
			resolver.put("documentsigner", getDocumentSigner());
		}
		if (getDigestSigner() instanceof IStringEvaluator) {
			resolver.put("digestsigner", getDigestSigner());
		}
	}

	protected IDigestSigner getDigestSigner() {
		return getDocumentSigner().getDigestSigner();
	}

	/**
	 * @return the documentSigner
	 */
	public PDFDocumentSigner getDocumentSigner() {
		return documentSigner;
	}

	/**
	 * Evaluator resolving expressions against the additional info set of the
	 * document signer; missing values evaluate to an empty string.
	 */
	protected IStringEvaluator getInfoEvaluator() {
		final IAdditionalInfoSet set = PDFDocumentSigner
				.getAdditionalInfoSet(getDocumentSigner().getArgs());
		return new IStringEvaluator() {
			@Override
			public Object evaluate(String expression, IArgs args)
					throws EvaluationException {
				// The expression text is used directly as a key into the info set. An absent key
				// gives an empty string, so an unknown reference disappears from the text instead
				// of causing a failure.
				Object value = set.getValue(expression);
				if (value == null) {
					return "";
				}
				return StringTools.safeString(value);
			}
		};
	}

	/**
	 * Return the base text to write into the signature. This text is evaluated
	 * by an expression processor later. See {@link #getStringEvaluator()} for
	 * details.
	 */
	protected String getText() {
		String text = getText(getArgs());
		// Falls back to the signer's signature label when the args give no text. If both are
		// empty, the method returns the empty string and no evaluation happens.
		if (StringTools.isEmpty(text)) {
			text = getDocumentSigner().getSignatureLabel();
		}
		if (StringTools.isEmpty(text)) {
			return "";
		}
		IStringEvaluator stringEvaluator = getStringEvaluator();
		try {
			// Evaluation receives fresh, empty args. On EvaluationException the raw text is
			// returned, so the signature still receives the text as configured.
			return (String) stringEvaluator.evaluate(text, Args.create());
		} catch (EvaluationException e) {
			return text;
		}
	}

	protected boolean isEmbedFonts() {
		// Font embedding defaults to true when embedFonts is absent from the args.
		return ArgTools.getBool(getArgs(), ARG_EMBEDFONTS, true);
	}

	@Override
	public void setDocumentSigner(PDFDocumentSigner documentSigner) {
		this.documentSigner = documentSigner;
	}

}
