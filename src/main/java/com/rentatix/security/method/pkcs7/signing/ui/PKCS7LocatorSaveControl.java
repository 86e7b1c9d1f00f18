/*
 * A save-location control for signature files that adds an embed-document checkbox and checks
 * whether an existing file can be appended to. setCurrentEmbed keeps the checkbox and currentEmbed
 * in step and fires an "embed" change event. When the chosen path ends in .p7m or .p7s,
 * updateControls switches it to the extension that matches the checkbox. supportsAppend accepts
 * only files that parse as CMS signed data and reports an error on the file otherwise.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.application.common.ui.AppendableLocatorSaveControl;

import de.obvara.asn1.cms.CMS;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PKCS7LocatorSaveControl extends AppendableLocatorSaveControl {

	/**
	 * Attribute name used in the change event that setCurrentEmbed fires.
	 */
	public static final String ATTR_EMBED = "embed";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Model value of the embed option, mirrored by buttonEmbedDocument.
	 */
	private boolean currentEmbed;

	private Button buttonEmbedDocument;

	public PKCS7LocatorSaveControl(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * The default file extension for a signature, depending on whether the
	 * document is embedded.
	 * 
	 * @return The default file extension
	 */
	protected String getDefaultExtension(boolean embedData) {
		if (embedData)
			return "p7m";
		else
			return "p7s";
	}

	@Override
	protected void initialize() {
		super.initialize();
		this.buttonEmbedDocument = new Button(this, SWT.CHECK);
		this.buttonEmbedDocument.setText(Msg
				.getString("PKCS7LocatorSaveControl.EmbedDocument"));
		this.buttonEmbedDocument.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setCurrentEmbed(buttonEmbedDocument.getSelection());
				updateControls();
			}
		});
	}

	public boolean isCurrentEmbed() {
		return currentEmbed;
	}

	public void setCurrentEmbed(boolean currentEmbed) {
		boolean oldValue = this.currentEmbed;
		this.currentEmbed = currentEmbed;
		// The checkbox is changed only when it disagrees with the new value, for example
		// currentEmbed true with the box unchecked. When the call comes from the checkbox
		// listener, the two already agree.
		if (!currentEmbed == buttonEmbedDocument.getSelection()) {
			buttonEmbedDocument.setSelection(currentEmbed);
		}
		// Old and new values are both passed so listeners can see the change.
		triggerChange(ATTR_EMBED, oldValue, currentEmbed);
	}

	@Override
	protected boolean supportsAppend(ILocator locator) {
		// check whether the selected file is a valid signature document
		boolean isSignature = false;
		InputStream in = null;
		try {
			// An empty file is not parsed and counts as not a signature.
			if (locator.getLength() > 0) {
				in = locator.getInputStream();
				CMS message = CMS.createFromInputStream(in);
				if (message.isSignedData()) {
					isSignature = true;
				}
			}
		} catch (IOException ex) {
		} finally {
			// Runs on every path. in is still null when the file was empty.
			StreamTools.close(in);
		}
		// A read or parse IOException leaves isSignature false, so such a file is reported as not
		// a signature as well.
		if (isSignature) {
			clearMessages();
		} else {
			String fileName = locator.getFullName();
			fileError(fileName, Msg
					.getString("PKCS7LocatorSaveControl.FileNotSignatureFile"));
		}
		return isSignature;
	}

	protected void updateControls() {
		String path = getCurrentPath();
		if (path == null)
			return;
		if (buttonEmbedDocument != null) {
			// Only paths that already end in one of the two signature extensions are rewritten, so
			// any other extension the user chose is kept. For example, "doc.p7s" with embed
			// checked becomes getBaseName of the path plus ".p7m".
			if (path.endsWith(".p7m") || path.endsWith(".p7s")) {
				String de = getDefaultExtension(buttonEmbedDocument
						.getSelection());
				if (!path.endsWith(de)) {
					String baseName = FileTools.getBaseName(path);
					setCurrentPath(baseName + "." + de);
				}
			}
		}
	}

}
