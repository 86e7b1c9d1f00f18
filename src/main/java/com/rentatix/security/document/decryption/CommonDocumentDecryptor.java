package com.rentatix.security.document.decryption;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.app.crypt.IDecryptedData;
import de.obvara.security.app.decryption.DecryptorException;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.file.MagicFileNumberTest;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorFactory;
import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.stream.StreamTools;

import java.io.File;
import java.io.IOException;

/**
 * Resolves the output locator and lets the subclass decrypt into it. It then appends a guessed
 * extension if needed and makes the result read-only.
 */
public abstract class CommonDocumentDecryptor extends CommonDocumentProcessor implements IDocumentDecryptor {
    protected static final String SUFFIX_TXT = "txt"; //$NON-NLS-1$
    protected static final String SUFFIX_UNKNOWN = "unknown"; //$NON-NLS-1$

    /**
     * @param locator The locator of the original file.
     * @return a persistent {@link ILocator} created in the parent of the original <code>locator</code> and with the
     * same base name.
     */
    protected static ILocator createPersistentLocator(ILocator locator) {
        // A locator without a parent has no directory for a sibling file, so the output falls back
        // to memory.
        ILocator parentLocator = locator.getParent();
        if (parentLocator == null) {
            return createTransientLocator(locator);
        }

        String baseName = FileTools.getBaseName(locator.getLocalName());

        // A missing extension becomes "unknown", so "report" turns into "report.unknown".
        // guessLocatorType later tries to replace this by sniffing the content.
        String suffix = FileTools.getExtension(locator.getLocalName(), SUFFIX_UNKNOWN);
        return parentLocator.getChild(baseName + "." + suffix); //$NON-NLS-1$
    }

    /**
     * @param locator The locator of the original file.
     * @return an in-memory {@link ILocator} with the same base name and extension as the original
     * <code>locator</code>.
     */
    protected static ILocator createTransientLocator(ILocator locator) {
        String baseName = FileTools.getBaseName(locator.getLocalName());
        String suffix = FileTools.getExtension(locator.getLocalName(), SUFFIX_UNKNOWN);
        return new ByteArrayLocator(null, baseName, suffix);
    }

    /**
     * Get the target <code>locator</code> for the decrypted data.
     *
     * @param args     The args possibly containing the target locator.
     * @param document The document to decrypt.
     * @return the locator from <code>args</code> or a transient or persistent locator derived from the document.
     */
    public static ILocator getLocator(IArgs args, final IDocument document) {
        // Absolute paths are used as given. Relative paths resolve against the document's
        // directory, or through the application locator factory when the document has no parent.
        ILocator locator = ArgTools.getLocator(args, ARG_LOCATOR,
                null, new ILocatorFactory() {
                    @Override
                    public ILocator createLocator(String path) throws IOException {
                        File file = new File(path);
                        if (file.isAbsolute()) {
                            return new FileLocator(file);
                        } else if (document.getLocator().getParent() != null) {
                            return document.getLocator().getParent().getChild(path);
                        } else {
                            return ApplicationLocatorFactory.get().createLocator(path);
                        }
                    }
                });
        // With no explicit target, the createTransient arg decides, and it defaults to in-memory
        // output.
        if (locator == null) {
            if (isTransient(args)) {
                locator = createTransientLocator(document.getLocator());
            } else {
                locator = createPersistentLocator(document.getLocator());
            }
        }
        return locator;
    }

    /**
     * @param args The args containing the createTransient parameter.
     * @return Whether or not we create a transient (default) or a persistent locator. If this value is
     * <code>true</code>, a transient locator will be created.
     */
    public static boolean isTransient(IArgs args) {
        return ArgTools.getBool(args, IDocumentDecryptor.ARG_CREATETRANSIENT, true);
    }

    private IDecryptedData decryptedData;

    /**
     * create a {@link CommonDocumentDecryptor}.
     *
     * @param config   The context this instance will get created in.
     * @param document The context document this task will work on.
     */
    public CommonDocumentDecryptor(IProcessorFactory config, IDocument document) {
        super(config, document);
    }

    @Override
    protected void basicRun() {
        ILocator locator = getLocator(getArgs(), getDocument());
        try {
            decryptedData = decrypt(getDocument(), locator);

            // This must run after decrypt, because guessing reads the content just written.
            String suffix = guessLocatorType(locator);
            // The guessed suffix is appended to the current local name; the old extension is not
            // replaced.
            if (!locator.getType().equals(suffix)) {
                String localName = locator.getLocalName();
                localName = localName + "." + suffix; //$NON-NLS-1$
                locator.rename(localName);
            }
            locator.setReadOnly();

            ok();
        } catch (DecryptorException e) {
            // If decrypt succeeded but the rename failed, decryptedData is still set even though
            // the run fails.
            fail(e);
        } catch (IOException e) {
            fail(e);
        }
    }

    /**
     * Writes the decrypted content to locator and returns a description of it.
     */
    protected abstract IDecryptedData decrypt(IDocument document, ILocator locator) throws DecryptorException;

    /**
     * Get the decrypted data.
     *
     * @return the {@link IDecryptedData} representing the decrypted document.
     */
    public IDecryptedData getDecryptedData() {
        return decryptedData;
    }

    @Override
    public Object getResult() {
        return getDecryptedData();
    }

    /**
     * Keeps the locator's own type unless it is "unknown". Otherwise it tries magic numbers, then
     * a text check, then the original type.
     */
    protected String guessLocatorType(ILocator locator) throws IOException {
        if (!locator.getType().equals(SUFFIX_UNKNOWN)) {
            return locator.getType();
        }

        IRandomAccess access = null;
        String suffix = null;
        try {
            access = locator.getRandomAccess();
            suffix = MagicFileNumberTest.guessFileSuffix(access);
            if (suffix == null && MagicFileNumberTest.isText(access)) {
                suffix = SUFFIX_TXT;
            }
        } finally {
            // Closed even when sniffing throws.
            StreamTools.close(access);
        }
        // If nothing is recognised, the result stays "unknown" and basicRun leaves the name
        // unchanged.
        if (suffix == null) {
            suffix = locator.getType();
        }
        return suffix;
    }

}
