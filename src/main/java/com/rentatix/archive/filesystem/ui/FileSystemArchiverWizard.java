package com.rentatix.archive.filesystem.ui;

import com.rentatix.archive.filesystem.FileSystemArchiver;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.document.model.IDocument;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.ResolverMixin;
import de.obvara.tools.expression.StaticArgsResolver;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorUsage;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.File;
import java.io.IOException;

/**
 * Wizard asking where to archive the document passed in the "document" arg. The start directory
 * comes from "archiveDir", else the folder of the last saved target, else the profile directory.
 */
public class FileSystemArchiverWizard extends CommonWizard {

	private static final ILogger Log = com.rentatix.application.common.PACKAGE.Log;

	public static final String ARG_RESOLVER = "resolver";

	public static final String RESOLVER_ARGS = "args";

	public static final String RESOLVER_WIZARD = "wizards";

	public static final String ARG_BROWSE = "browse";

	private final ResolverMixin resolver = new ResolverMixin(this) {

		@Override
		protected void createExpressionEvaluator(MapResolver resolver) {
			super.createExpressionEvaluator(resolver);
			// Delegates to the outer hooks so that subclasses can extend the resolvers by
			// overriding methods of this wizard.
			FileSystemArchiverWizard.this.createExpressionEvaluator(resolver);
		}

		protected Object evaluateFallback(String template, IArgs args)
				throws EvaluationException {
			return FileSystemArchiverWizard.this.evaluateFallback(template, args);
		}
	};

	public FileSystemArchiverWizard(IWizardFactory wizardFactory, IArgs callArgs) {
		super(wizardFactory, callArgs);
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		File startDir = null;
		try {
			//test if we have a fixed archive directory
			if (!StringTools.isEmpty(ArgTools.getString(
					getArgs(), "archiveDir", null))) {
				// The directory name is evaluated as a template with empty args, and a relative
				// result is resolved against the profile directory. Any evaluation or IO failure
				// is only logged, and the later fallbacks pick the start directory.
				String path = (String) getTemplateEvaluator().evaluate(
						FileSystemArchiver.getArchiveDirName(getArgs()), Args.create());
				File archiveDir = FileTools.resolvePath(FileEnvironment.get().getProfileDir(), path);
				FileTools.checkDirectory(archiveDir, true, true, true);
				startDir = archiveDir;
			}
		} catch (EvaluationException | IOException e) {
			Log.warn(e.getMessage(), e);
		}
		if (startDir == null) {
			//get last locator if any
			String lastLocator = LocatorUsage.get().getLastLocator("save", getClass().getName());
			if (lastLocator != null) {
				// The stored locator names a file, so its parent folder is used.
				startDir = new File(lastLocator).getParentFile();
			}
		}
		if (startDir == null) {
			startDir = FileEnvironment.get().getProfileDir();
		}
		// Precondition: "document" must be set; without it the next line throws a
		// NullPointerException.
		IDocument document = (IDocument) getArgs().get("document");
		ILocator locator = document.getLocator();
		File defaultFile = new File(startDir, locator.getTypedName());
		if (isBrowse()) {
			ArchiveLocatorPage locatorPage = new ArchiveLocatorPage();
			locatorPage.setDefaultPath(defaultFile.getAbsolutePath());
			locatorPage.setMayBeSkipped(false);
			// The page stays incomplete until a location is chosen.
			locatorPage.setPageComplete(false);
			addPage(locatorPage);
		} else {
			ArchiveFilenamePage page = new ArchiveFilenamePage();
			FileLocator defaultLocator = new FileLocator(defaultFile);
			page.setLocatorParent(defaultLocator.getParent());
			page.setLocatorType(defaultLocator.getType());
			page.setLocatorName(defaultLocator.getLocalName());
			page.setMayBeSkipped(false);
			addPage(page);
		}
	}

	protected void createExpressionEvaluator(MapResolver resolver) {
		// we have some separated sub resolvers built on the fixed prefixes
		resolver.put(RESOLVER_WIZARD, createPrefixedResolver());
		resolver.put(RESOLVER_ARGS, new StaticArgsResolver(getArgs()));
		// add the unprefixed resolvers
		createUnprefixedResolver(resolver);
	}

	/**
	 * A resolver for the properties available under the wizard prefix. It
	 * contains the prefixed and the unprefixed resolvers and falls back to
	 * {@link #evaluateFallback(String, IArgs)}.
	 * 
	 */
	protected final MapResolver createPrefixedResolver() {
		MapResolver resolver = new MapResolver(true);
		createPrefixedResolver(resolver);
		createUnprefixedResolver(resolver);
		// Keys under the "wizards" prefix that no resolver knows are passed to evaluateFallback.
		resolver.setExceptionResolver(new IStringEvaluator() {

			@Override
			public Object evaluate(String template, IArgs args)
					throws EvaluationException {
				return evaluateFallback(template, args);
			}
		});
		return resolver;
	}

	/**
	 * Add resolvers for prefixed expression resolving.
	 * <p>
	 * A subclass can overwrite this to add new key values.
	 */
	protected void createPrefixedResolver(MapResolver resolver) {

	}

	/**
	 * Add resolvers for unprefixed expression resolving
	 * 
	 */
	protected void createUnprefixedResolver(MapResolver resolver) {
		// a subclass may overwrite this to add more unprefixed resolvers
	}
	protected Object evaluateFallback(String template, IArgs args)
			throws EvaluationException {
		IStringEvaluator argResolver = getArgResolver();
		if (argResolver != null) {
			return argResolver.evaluate(template, args);
		}
		// Without a "resolver" arg, every fallback lookup fails.
		throw new EvaluationException("can't evaluate '" + template + "'");
	}

	/**
	 * Answer the {@link IStringEvaluator} used for ARG argument interpolation
	 * 
	 */
	protected IStringEvaluator getArgResolver() {
		return (IStringEvaluator) ArgTools.getObject(getArgs(), ARG_RESOLVER,
				null);
	}

	/**
	 * The evaluator to use to answer TEMPLATE values.
	 * 
	 * @return The evaluator to use to answer TEMPLATE values.
	 */
	public IStringEvaluator getTemplateEvaluator() {
		return resolver.getTemplateEvaluator();
	}

	protected boolean isBrowse() {
		return ArgTools.getBoolean(getArgs(), ARG_BROWSE, false);
	}

	@Override
	protected boolean performFinishLocal() {
		ILocator targetLocator = ArgTools.getLocator(getArgs(),
				"locator", null, null);
		// Stored under the same "save" key and class name that basicStart reads. This runs before
		// super.performFinishLocal, so the target is remembered even if that call returns false.
		if (targetLocator != null) {
			LocatorUsage.get().setLastLocator("save", getClass().getName(),
					targetLocator);
		}
		return super.performFinishLocal();
	}

}
