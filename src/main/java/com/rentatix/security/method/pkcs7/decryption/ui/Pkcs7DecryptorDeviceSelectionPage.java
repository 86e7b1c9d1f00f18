/*
 * Wizard page that adds an info box below the inherited device selection. The box lists the
 * recipient certificates of the document, each with an ok or cancel icon. The wizard fills the
 * valid and invalid lists before the controls are built, because createControlBody reads them only
 * once. Whether the page is skipped is stored in a boolean preference that the wizard must set
 * before isSkipPage or setSkipPage is called.
 */
package com.rentatix.security.method.pkcs7.decryption.ui;

import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;

import de.obvara.swt.control.VerticallyScrolledComposite;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.BooleanPrefValueHolder;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class Pkcs7DecryptorDeviceSelectionPage extends
		ProcessorFactorySelectionPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Raw lists of display strings. addValidCertificate and addInvalidCertificate keep each string
	 * at most once per list.
	 */
	ArrayList validCertificates = new ArrayList();
	ArrayList invalidCertificates = new ArrayList();
	ListViewer listViewer;

	private BooleanPrefValueHolder hideDeviceSelectionPreference;

	public Pkcs7DecryptorDeviceSelectionPage(String pageName) {
		super(pageName);
	}

	/**
	 * A string that is already listed is ignored, so a recipient seen twice yields one row.
	 */
	public void addInvalidCertificate(String certificate) {
		if (!invalidCertificates.contains(certificate)) {
			invalidCertificates.add(certificate);
		}
	}

	public void addValidCertificate(String certificate) {
		if (!validCertificates.contains(certificate)) {
			validCertificates.add(certificate);
		}
	}

	/**
	 * Moves the inherited body into a new one-column composite, so the info group can sit beneath
	 * it. The new composite, not the body, is returned as the page control.
	 */
	@Override
	protected Control createControlBody(Composite parent) {
		Control body = super.createControlBody(parent);

		Composite top = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout(1, true);
		top.setLayout(topLayout);
		top.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setParent(top);

		Group groupInfo = new Group(top, SWT.NONE);
		groupInfo.setText(Msg.getString("Pkcs7DecryptorDeviceSelectionPage.groupInfoTitle")); //$NON-NLS-1$
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		groupInfo.setLayout(layout);
		groupInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		ScrolledComposite infoContainer = new VerticallyScrolledComposite(
				groupInfo, SWT.NONE);
		GridData gdLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints ask for a box about 500 by 60 pixels, and the scrolled container scrolls
		// vertically when more rows are listed.
		gdLayout.widthHint = 500;
		gdLayout.heightHint = 60;
		infoContainer.setLayoutData(gdLayout);
		Composite infoComposite = new Composite(infoContainer, SWT.SINGLE
				| SWT.V_SCROLL);
		infoComposite.setLayout(new GridLayout(2, false));
		infoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		infoContainer.setContent(infoComposite);

		// Valid rows come first, then invalid ones, each list in insertion order.
		listCertificates(infoComposite, validCertificates, true);
		listCertificates(infoComposite, invalidCertificates, false);

		return top;
	}

	/**
	 * Adds two cells per certificate to the two-column grid, an icon label and then a text label.
	 * Each row is therefore icon and name. If the icon resource is missing, the icon label stays
	 * empty, so the grid stays aligned.
	 */
	private void listCertificates(Composite infoComposite, ArrayList certificates,
			boolean valid) {
		for (int c = 0; c < certificates.size(); ++c) {
			String certificate = (String) certificates.get(c);
			Image image = null;
			InputStream is = null;
			if (valid) {
				is = getClass().getResourceAsStream("/icons/ok.ico");
			} else {
				is = getClass().getResourceAsStream("/icons/cancel.ico");
			}
			if (is != null) {
				try {
					ImageLoader iml = new ImageLoader();
					// Only the first frame of the icon file is used.
					ImageData tmp[] = iml.load(is);
					image = new Image(infoComposite.getDisplay(), tmp[0]);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// nothing more to do
					}
				}
			}
			Label tmplabel = new Label(infoComposite, SWT.NONE);
			if (image != null) {
				tmplabel.setImage(image);
				// SWT images hold native resources that are not freed with the label, so each
				// image is disposed together with its label. Each row loads its own image.
				final Image labelImage = image;
				tmplabel.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						labelImage.dispose();
					}
				});
			}
			// Second cell of the row, holding the certificate text.
			tmplabel = new Label(infoComposite, SWT.NONE);
			tmplabel.setText(certificate);
		}
	}

	public String getSkipPageLabel() {
		return Msg.getString("Pkcs7DecryptorDeviceSelectionPage.HidePage"); //$NON-NLS-1$
	}

	/**
	 * Skipped only when the page is hidden and the stored preference is true.
	 */
	public boolean isSkipPage() {
		return isHidden() && (Boolean) hideDeviceSelectionPreference.get();
	}

	/**
	 * Stores the choice in the preference before passing it on, so it persists across wizard runs.
	 */
	@Override
	public void setSkipPage(boolean skipPage) {
		hideDeviceSelectionPreference.set(skipPage);
		super.setSkipPage(skipPage);
	}

	public boolean mayBeSkipped() {
		return true;
	}

	public void setHideDeviceSelectionPreference(
			BooleanPrefValueHolder hideDeviceSelectionPreference) {
		this.hideDeviceSelectionPreference = hideDeviceSelectionPreference;
	}
}
