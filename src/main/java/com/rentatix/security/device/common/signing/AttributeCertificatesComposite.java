/*
 * Multi-select list that shows one element per attribute certificate, plus a message element when
 * the list is empty. Each element is a two-column grid of bold attribute labels and their string
 * values. Setting the certificates, setting the selection and reading it back are passed straight
 * to the base list's setListData, selectList and getSelection.
 */
package com.rentatix.security.device.common.signing;

import de.obvara.security.certificate.IX509Attribute;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.swt.control.list.AbstractListElement;
import de.obvara.swt.control.list.MultiSelectListComposite;
import de.obvara.swt.control.list.SimpleListElement;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AttributeCertificatesComposite extends MultiSelectListComposite {

	/**
	 * One row block per certificate, with a label and a value for each of its X.509 attributes.
	 */
	static class ListElementComposite extends AbstractListElement {

		public ListElementComposite(Composite parent, int style, IX509AttributeCertificate certificate) {
			super(parent, style);

			GridLayout lLayout = new GridLayout(2, false);
			SWTTools.configureLayout(lLayout, true);
			lLayout.verticalSpacing = 3;
			setLayout(lLayout);

			IX509Attribute[] attrs = certificate.getX509Attributes();

			FontData fontData = getFont().getFontData()[0];
			// The bold font is derived from the first FontData of the inherited font. Each element
			// creates its own, and the dispose listener frees it with the element because SWT
			// fonts must be disposed explicitly.
			final Font boldFont = new Font(getDisplay(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
			addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					boldFont.dispose();
				}
			});

			for (int i = 0; i < attrs.length; i++) {
				Label labelLabel = new Label(this, SWT.NONE);
				labelLabel.setText(attrs[i].getLabel());
				labelLabel.setFont(boldFont);
				GridData labelData = new GridData(SWT.FILL, SWT.NONE, true, false);
				// Every attribute pair after the first gets a 5-pixel indent above it, on top of
				// the 3-pixel row spacing. Example: with three attributes, the rows get indents of
				// 0, 5 and 5.
				if (i > 0) {
					labelData.verticalIndent = 5;
				}
				labelLabel.setLayoutData(labelData);

				Label valueLabel = new Label(this, SWT.NONE);
				valueLabel.setText(attrs[i].getStringValue());
				valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			}
		}
	}

	private final static MessageBundle Msg = PACKAGE.Messages;

	public AttributeCertificatesComposite(Composite parent, int style) {
		super(parent, style);
	}

	protected Control createEmptyListElement() {
		SimpleListElement emptyListTxt = new SimpleListElement(this, 0);
		emptyListTxt.setPresentation(Msg.getString("AttributeCertificatesComposite.EmptyList"), "");
		return emptyListTxt;
	}

	protected Control createListElement(Object contentElement) {
		// Elements arrive only through setCertificates, which passes IX509AttributeCertificate
		// values, so the cast holds for them.
		IX509AttributeCertificate attrCert = (IX509AttributeCertificate) contentElement;
		return new ListElementComposite(this, SWT.NONE, attrCert);
	}

	public List<IX509AttributeCertificate> getSelectedCertificates() {
		return getSelection();
	}

	public void setCertificates(List<IX509AttributeCertificate> certificates) {
		setListData(certificates);
	}

	public void setSelectedCertificates(List<IX509AttributeCertificate> selectedCertificates) {
		selectList(selectedCertificates);
	}

}
