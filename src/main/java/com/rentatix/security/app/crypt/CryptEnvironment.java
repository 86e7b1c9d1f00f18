/*
 * A single shared crypt environment (ACTIVE, returned by get) that holds the auto-save preference
 * and caches lookups of encryptor and device processor factories, alongside static entry points
 * for decryption and encryption commands. The three cli methods share one pattern: copy the call's
 * args, resolve the document, acquire it, run a wizard, and release it in finally. A cancelled
 * wizard returns silently, and any other exception is reported. Preferences and factory arrays are
 * created on first use and kept for the life of the instance.
 */
package com.rentatix.security.app.crypt;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.device.common.decryption.IEncryptorDevice;
import com.rentatix.security.device.common.encryption.IDecryptorDevice;
import com.rentatix.security.document.decryption.ui.DocumentDecryptorWizardFactory;
import com.rentatix.security.document.encryption.GenericDocumentEncryptorFactory;
import com.rentatix.security.document.encryption.IDocumentEncryptor;
import com.rentatix.security.document.encryption.IDocumentEncryptorFactory;
import com.rentatix.security.document.encryption.ui.DocumentEncryptorWizardFactory;

import de.obvara.security.app.crypt.IDecryptedData;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.util.ArrayList;
import java.util.List;

public class CryptEnvironment implements IPreferencesSupport,
		IPreferencesSyncher {
	/**
	 * Preference key read by isAutoSaveDocument and written by setAutoSaveDocument and
	 * preferencesInit.
	 */
	public static final String PREF_AUTO_SAVE_DOCUMENTS = "auto_save_document"; //$NON-NLS-1$

	public static final boolean DEFAULT_AUTO_SAVE_DOCUMENTS = false;

	/**
	 * Created when the class loads; get always returns this same object.
	 */
	private static CryptEnvironment ACTIVE = new CryptEnvironment();

	private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Runs the decryption wizard on the document named by the call's args, with "createTransient"
	 * set to false; the wizard's result is discarded.
	 */
	public static void cliPerformDecryptionSave(IFunctorCall functorCall) {
		String message;
		String title;
		IDocument document = null;
		Object documentToken = null;
		try {
			// Copied so that the entries added below do not alter the caller's args.
			IArgs args = functorCall.getArgs().copy();
			document = CommonDocumentProcessor.getDocument(args);
			// A call that names no document ends here without any error report.
			if (document == null) {
				return;
			}
			args.put("document", document); //$NON-NLS-1$
			args.put("createTransient", Boolean.FALSE); //$NON-NLS-1$
			// Acquired only after the document is known; the finally block releases it whenever a
			// document was resolved, including after cancellation or an error.
			documentToken = document.acquire();
			WizardTools.processWizardFactoryId(
					DocumentDecryptorWizardFactory.ID, args);
		} catch (WizardCancelled e) {
			return;
		} catch (Exception e) {
			title = Msg
					.getString("CryptEnvironment.cliPerformDecryption.ErrorTitle"); //$NON-NLS-1$
			message = Msg.getString(
					"CryptEnvironment.cliPerformDecryption.ErrorMessage", //$NON-NLS-1$
					e.getLocalizedMessage());
			// The error message includes the exception's localized text.
			Reporter.get().reportError(title, message, e, 0);
		} finally {
			if (document != null) {
				document.release(documentToken);
			}
		}

	}

	/**
	 * Like cliPerformDecryptionView's save variant, but does not set "createTransient", and it
	 * opens the decrypted result. A non-null wizard result is treated as IDecryptedData, and its
	 * locator is passed to the "DocumentOpenerFactory" processor.
	 */
	public static void cliPerformDecryptionView(IFunctorCall functorCall) {
		String message;
		String title;
		IDocument document = null;
		Object documentToken = null;
		try {
			IArgs args = functorCall.getArgs().copy();
			document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				return;
			}
			args.put("document", document); //$NON-NLS-1$
			documentToken = document.acquire();
			IDecryptedData decryptedData = (IDecryptedData) WizardTools
					.processWizardFactoryId(
							DocumentDecryptorWizardFactory.ID, args);
			if (decryptedData != null) {
				ProcessorTools
						.process(
								"DocumentOpenerFactory", Args.createNamed("locator", decryptedData.getLocator())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (WizardCancelled e) {
			return;
		} catch (Exception e) {
			title = Msg
					.getString("CryptEnvironment.cliPerformDecryption.ErrorTitle"); //$NON-NLS-1$
			message = Msg.getString(
					"CryptEnvironment.cliPerformDecryption.ErrorMessage", //$NON-NLS-1$
					e.getLocalizedMessage());
			Reporter.get().reportError(title, message, e, 0);
		} finally {
			if (document != null) {
				document.release(documentToken);
			}
		}
	}

	public static void cliPerformEncryptionWizard(IFunctorCall functorCall) {
		String message;
		String title;
		IDocument document = null;
		Object documentToken = null;
		try {
			IArgs args = functorCall.getArgs().copy();
			document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				return;
			}
			// The caller may choose a wizard through the "encryptorWizardFactory" arg; without it,
			// the standard document encryptor wizard is used.
			String wizardFactoryId = ArgTools.getString(args,
					"encryptorWizardFactory", //$NON-NLS-1$
					DocumentEncryptorWizardFactory.ID);
			args.put("document", document); //$NON-NLS-1$

			documentToken = document.acquire();
			WizardTools.processWizardFactoryId(wizardFactoryId, args);
		} catch (WizardCancelled e) {
			return;
		} catch (Exception e) {
			title = Msg
					.getString("CryptEnvironment.cliPerformEncryptionWizard.ErrorTitle"); //$NON-NLS-1$
			message = Msg
					.getString(
							"CryptEnvironment.cliPerformEncryptionWizard.ErrorMessage", e.getLocalizedMessage()); //$NON-NLS-1$
			Reporter.get().reportError(title, message, e, 0);
		} finally {
			if (document != null) {
				document.release(documentToken);
			}
		}
	}

	/**
	 * The object model method "Encryptor": an encryptor of the receiver by the method that
	 * {@link GenericDocumentEncryptorFactory} prefers for its type, with the call's args.
	 */
	public static Object performEncryptor(IFunctorCall functorCall) throws ObjectCreationException {
		// The call's receiver becomes the "document" arg, replacing any "document" entry passed
		// with the call.
		IArgs args = functorCall.getArgs().copy();
		args.put("document", functorCall.getReceiver()); //$NON-NLS-1$
		return ProcessorTools.createProcessor(GenericDocumentEncryptorFactory.ID, args);
	}

	public static CryptEnvironment get() {
		return ACTIVE;
	}

	/**
	 * This field and the next two stay null until their getters first look them up; after that,
	 * the cached arrays are reused.
	 */
	private IProcessorFactory[] encryptorFactories;

	private IProcessorFactory[] decryptorDeviceFactories;

	private IProcessorFactory[] encryptorDeviceFactories;

	private IPreferences preferences;

	/**
	 * The node name comes from getPreferencesName, so a subclass can override it. Defaults are
	 * written through the node's "DEFAULT" restricted view before the node is returned.
	 */
	protected IPreferences createPreferences() {
		String preferencesName = getPreferencesName();
		IPreferences preferences = PreferencesFactory.get().getRoot()
				.node(preferencesName);
		preferencesInit(preferences.restrict("DEFAULT")); //$NON-NLS-1$
		return preferences;
	}

	public IProcessorFactory[] getDecryptorDeviceFactories() {
		if (decryptorDeviceFactories == null) {
			decryptorDeviceFactories = ProcessorTools
					.lookupProcessorFactories(IDecryptorDevice.class);
		}
		return decryptorDeviceFactories;
	}

	public IProcessorFactory[] getDocumentEncryptorFactories(
			IDocumentType docType) {
		// The lookup happens once, but the filter by document type runs on every call.
		if (this.encryptorFactories == null) {
			this.encryptorFactories = ProcessorTools
					.lookupProcessorFactories(IDocumentEncryptor.class);
		}
		List result = new ArrayList();
		for (int i = 0; i < this.encryptorFactories.length; i++) {
			// Every factory found for IDocumentEncryptor must implement IDocumentEncryptorFactory,
			// or this cast throws ClassCastException.
			IDocumentEncryptorFactory encryptor = (IDocumentEncryptorFactory) this.encryptorFactories[i];
			if (supportsDocType(encryptor, docType)) {
				result.add(encryptor);
			}
		}
		// Returns a new array on each call. It is empty when no factory supports the type, which
		// is how EncryptAction decides enablement.
		return (IProcessorFactory[]) result.toArray(new IProcessorFactory[result
				.size()]);
	}

	public IProcessorFactory[] getEncryptorDeviceFactories() {
		if (encryptorDeviceFactories == null) {
			encryptorDeviceFactories = ProcessorTools
					.lookupProcessorFactories(IEncryptorDevice.class);
		}
		return encryptorDeviceFactories;
	}

	@Override
	public final IPreferences getPreferences() {
		// Lazily created on the first call from any method, including the preference restore and
		// store hooks.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.crypt"; //$NON-NLS-1$
	}

	public boolean isAutoSaveDocument() {
		return getPreferences().getBoolean(PREF_AUTO_SAVE_DOCUMENTS,
				DEFAULT_AUTO_SAVE_DOCUMENTS);
	}

	protected void preferencesInit(IPreferences node) {
		node.put(PREF_AUTO_SAVE_DOCUMENTS, DEFAULT_AUTO_SAVE_DOCUMENTS);
	}

	/**
	 * Only makes sure the preferences node exists; no values are copied here.
	 */
	@Override
	public void preferencesRestore() {
		getPreferences();
	}

	/**
	 * As with restore, this only forces creation of the preferences node.
	 */
	@Override
	public void preferencesStore() {
		getPreferences();
	}

	public void setAutoSaveDocument(boolean autoSave) {
		getPreferences().put(PREF_AUTO_SAVE_DOCUMENTS, autoSave);
	}

	/**
	 * A factory that reports null supported types accepts every document type. Otherwise the types
	 * are compared by id. For example, a factory listing types with ids A and B matches a document
	 * of type B but not one of type C.
	 */
	protected boolean supportsDocType(IDocumentEncryptorFactory factory,
			IDocumentType docType) {
		IDocumentType[] types = factory.getSupportedDocumentTypes();
		if (types == null) {
			return true;
		}
		for (IDocumentType type : types) {
			if (type.getId().equals(docType.getId())) {
				return true;
			}
		}
		return false;
	}

}
