/*
 * Shows one X.509 certificate in a dialog that offers only a Close button. The factory sets the
 * certificate before the dialog is built. createComponent then puts a CertificateControl, which
 * renders the certificate, inside a composite with a form layout, and registers that composite as
 * the dialog's component. Size, shell style and button availability come from fixed overridden
 * getters.
 */
package com.rentatix.security.certificate;

import com.rentatix.application.processor.DialogProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.security.certstore.CertificateControl;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class CertificateViewer extends DialogProcessor {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The attritute name for access to the description of the viewed certificate
	 */
	public final static String ARG_CERTIFICATE = "certificate";

	/**
	 * Stays null until setCertificate is called; the factory sets it right after construction.
	 */
	private IX509Certificate certificate;

	private Composite composite;

	public CertificateViewer(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	public String basicGetLabel() {
		return Msg.getString("CertificateViewer.Label");
	}

	@Override
	public void createComponent(IComponent parent) {
		composite = new Composite((Composite) parent.getImpl(), SWT.NONE);
		FormLayout formLayout = new FormLayout();
		SWTTools.configureLayout(formLayout, true);
		composite.setLayout(formLayout);

		// Fills and grabs space in both directions; GridData only takes effect when the parent
		// uses a GridLayout.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Reads the field while the component is built, so the certificate has to be set before
		// createComponent runs.
		new CertificateControl(composite, getCertificate(), this);

		setComponent(new SWTComponent(composite));
	}

	public IX509Certificate getCertificate() {
		return certificate;
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public Point getInitialSize() {
		return new Point(600, 480);
	}

	@Override
	public int getShellStyle() {
		// The shell gets close, resize, maximize, border and title decorations, but no minimize.
		return SWT.CLOSE | SWT.RESIZE | SWT.MAX | SWT.BORDER | SWT.TITLE;
	}

	@Override
	public boolean isBlockOnOpen() {
		return false;
	}

	@Override
	public boolean isCancelAvailable() {
		return false;
	}

	@Override
	public boolean isCloseAvailable() {
		return true;
	}

	@Override
	public boolean isOkAvailable() {
		return false;
	}

	public void setCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * Analogous to setText, but this method is NULLsafe
	 * 
	 * @param text
	 * @param string
	 */
	protected void setText(Text text, String string) {
		// A null string leaves the widget's current text as it is; SWT's Text.setText rejects
		// null.
		if (string == null)
			return;
		text.setText(string);
	}
}
