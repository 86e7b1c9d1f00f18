/*
 * Builds an SWT preferences page for a digest signer and maps its controls to the "args"
 * preferences node. Each control exists only after its create method has run; otherwise its field
 * stays null, and updateView and pageCommit skip it. updateView loads the digest algorithm, the
 * signature label, the certificate-path flag and the preprocessor selections from preferences.
 * pageCommit writes them back before calling the superclass. The keys digester, signatureLabel and
 * includeCertificatePath are the ones CommonDigestSigner reads from its args.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.PreprocessorTools;

import de.obvara.security.digest.swt.SelectDigestAlgorithmControl;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesArgs;
import de.obvara.tools.preferences.PreferencesTools;

import java.util.Collection;
import java.util.prefs.BackingStoreException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class CommonDigestSignerPreferencePage extends
		CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Text textSignatureLabel;

	// the option to include the cert path or not.
	private Button includeCertificatePath;

	private SelectDigestAlgorithmControl digestAlgo;

	private PreprocessorControl preprocessorControl;

	public CommonDigestSignerPreferencePage() {
		super();
	}

	public CommonDigestSignerPreferencePage(String title) {
		super(title);
	}

	/**
	 * Spans both grid columns; updateView fills its choices and selection later.
	 */
	protected Control createDigestAlgorithm(Composite parent) {
		digestAlgo = new SelectDigestAlgorithmControl(parent, SWT.NONE);
		GridData gd = new GridData(SWT.BEGINNING, SWT.NONE, true, false, 2, 1);
		digestAlgo.setLayoutData(gd);
		return digestAlgo;
	}

	protected Control createIncludeCertificateChain(Composite parent) {
		includeCertificatePath = new Button(parent, SWT.CHECK);
		GridData gd = new GridData(SWT.BEGINNING, SWT.NONE, true, false, 2, 1);
		includeCertificatePath.setLayoutData(gd);
		String label = Msg
				.getString("CommonDigestSignerPreferencePage.IncludeCertificateChain");
		includeCertificatePath.setText(label);
		return includeCertificatePath;
	}

	/**
	 * Offers each factory returned by CommonDigestSigner.lookupPreprocessorFactories as a
	 * preprocessor the user can select.
	 */
	protected Control createPreprocessors(Composite parent) {
		IProcessorFactory[] factories = CommonDigestSigner
				.lookupPreprocessorFactories();
		preprocessorControl = new PreprocessorControl(parent, SWT.NONE,
				factories);
		preprocessorControl.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false, 2, 1));
		return preprocessorControl;
	}

	protected Control createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return separator;
	}

	protected Control createSignatureLabel(Composite parent) {
		Label labelTitle = new Label(parent, SWT.NULL);
		labelTitle.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false,
				2, 1));
		String label = Msg
				.getString("CommonDigestSignerPreferencePage.SignatureLabel");
		labelTitle.setText(label + ":"); //$NON-NLS-1$
		textSignatureLabel = new Text(parent, SWT.BORDER | SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		// heightHint and minimumHeight are both 100, so the multi-line field is laid out at that
		// height rather than at a single text line.
		gd.heightHint = 100;
		gd.minimumHeight = 100;
		textSignatureLabel.setLayoutData(gd);
		return textSignatureLabel;
	}

	abstract protected CommonDigestSignerFactory getFactory();

	public String getLabel() {
		return getFactory().getLabel();
	}

	protected IPreferencesSupport getPreferencesSupport() {
		return getFactory();
	}

	/**
	 * Null when no "digester" preference is stored.
	 */
	protected String getPreferredDigestAlgo() {
		String digest = getPreferences().node("args").get(
				"digester", null);
		return digest;
	}

	@Override
	protected boolean pageCommit() {
		IPreferences prefs = getPreferences().node("args");
		if (digestAlgo != null) {
			// setPreferredDigestAlgo writes the same args/digester key that getPreferredDigestAlgo
			// reads.
			setPreferredDigestAlgo(digestAlgo.getSelected());
		}
		if (textSignatureLabel != null) {
			prefs.put("signatureLabel", textSignatureLabel
					.getText());
		}
		if (includeCertificatePath != null) {
			prefs.put("includeCertificatePath",
					includeCertificatePath.getSelection());
		}
		//
		// store the preprocessors choice
		//
		if (preprocessorControl != null) {
		// Removes the stored preprocessors node before rewriting it from the current selection. A
		// BackingStoreException is ignored, and the new entries are written anyway.
		try {
			// remove old settings
			prefs.node("preprocessors").removeNode();
		} catch (BackingStoreException e) {
			// ignore
		}
		// Each selected preprocessor becomes an entry holding its id under "processor" and an
		// empty "processorArgs".
		Args args = Args.create();
		Args preprocessors = Args.create();
		args.put("preprocessors", preprocessors);
		if (preprocessorControl != null) {
			for (IProcessorFactory preprocessor : preprocessorControl
					.getPreprocessors()) {
				if (preprocessorControl.getSelection(preprocessor)) {
					Args entry = Args.create();
					entry.put("processor", preprocessor.getId());
					entry.put("processorArgs", Args.create());
					preprocessors.add(entry);
				}
			}
		}
		PreferencesTools.putArgsAll(prefs, args, false);
		}
		// The superclass commit runs after the args node has been updated.
		return super.pageCommit();
	}

	protected void setPreferredDigestAlgo(String algo) {
		getPreferences().node("args").put(
				"digester", algo);
	}

	protected void updateView() {
		IPreferences prefs = getPreferences().node("args");
		if (digestAlgo != null) {
			// The factory's algorithms are set as choices before the stored preference is selected
			// from them.
			Collection<String> digests = getFactory()
					.getSupportedDigestAlgorithms();
			String[] choice = digests.toArray(new String[digests.size()]);
			digestAlgo.setChoice(choice);
			String preferredDigestAlgo = getPreferredDigestAlgo();
			digestAlgo.setSelected(preferredDigestAlgo);
		}

		if (textSignatureLabel != null) {
			//
			// Set the Signature Label from the preferences
			//
			String label = prefs.get("signatureLabel", "");
			textSignatureLabel.setText(label);
		}

		if (includeCertificatePath != null) {
			// Same fallback as CommonDigestSigner.isIncludeCertificatePath: the
			// "includeCertificatePath" preference, else the older "includeCertificateChain", else
			// true.
			boolean value = prefs.getBoolean(
					"includeCertificatePath",
					prefs.getBoolean(
							"includeCertificateChain",
							true));
			includeCertificatePath.setSelection(value);
		}

		if (preprocessorControl != null) {
			// PreprocessorTools reads the selection state from the same args node that pageCommit
			// writes under "preprocessors".
			PreferencesArgs args = new PreferencesArgs(prefs);
			for (IProcessorFactory preprocessor : preprocessorControl
					.getPreprocessors()) {
				preprocessorControl.setSelection(preprocessor, PreprocessorTools
						.isPreprocessorSelected(preprocessor, args));
			}
		}
	}
}
