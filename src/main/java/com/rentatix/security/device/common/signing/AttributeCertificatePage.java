/*
 * Wizard page for choosing attribute certificates that belong to a signer. Each time the page is
 * shown, it builds a selector from the "signerIdentifier" argument. It then lists the matching
 * certificates from AttributeCertificateProvider together with any add-ons given in the arguments,
 * and preselects those accepted by filters stored under ARG_ATTRIBUTECERTIFICATES. While the page
 * is visible it listens for attribute changes in the provider and rebuilds the list. On commit it
 * writes the selection back to the same argument as selectors, so a later visit selects the same
 * certificates again.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.security.common.AbstractSecurityWizardPage;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.filter.CertificateFilterTools;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateSelector;
import de.obvara.security.certificate.filter.standard.ReferencedAttributeCertificateSelector;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.CertificateProvider;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.AttributeCertificateProvider;
import de.obvara.swt.control.VerticallyScrolledComposite;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page that allows for the selection of attribute certificates.
 * 
 */
public class AttributeCertificatePage extends AbstractSecurityWizardPage {

	/** An optional named parameter of the type Set<IX509AttributeCertificate> providing add-ons to the displayed certificates */
	public static final String ARG_ADDON_ATTRIBUTECERTIFICATES = "addOnAttributeCertificates";

	private static final String IMAGE_NAME = "icons/id_cards.png";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String NAME = AttributeCertificatePage.class.getName();

	/**
	 * A named parameter of the type <code>List<IX509CertificateFilter></code> used to select the
	 * corresponding attribute certificates
	 */
	public static final String ARG_ATTRIBUTECERTIFICATES = "attributeCertificates";

	private AttributeCertificatesComposite attrCertComposite;

	/**
	 * Rebuilt from the signer filter on each pageVisible; null before the page is first shown.
	 */
	private ReferencedAttributeCertificateSelector attrCertFilter;

	/**
	 * Handles provider attribute-change events by rebuilding the list; invokeNow runs that rebuild
	 * on the UI thread.
	 */
	private final INotificationListener listenCertificatesChanged = new INotificationListener() {
		public void handleEvent(Event event) {
			// requests may come from non swt threads
			Toolkit.get().invokeNow(new Runnable() {
				public void run() {
					updateAttributeCertificateList();
				}
			});
		}
	};

	public AttributeCertificatePage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("AttributeCertificatePage.Title"));
		setDescription(Msg.getString("AttributeCertificatePage.Description"));
		setImageDescriptor(ImageDescriptor.createFromImage(loadImage(IMAGE_NAME)));
		setMayBeSkipped(true);
	}

	protected void arm() {
		// if the provider has changed dynamic entries we must react
		ICertificateProvider certificateProvider = CertificateProvider.get();
		// Only providers that implement INotificationSupport can report changes; with others, the
		// list changes only when the page is shown again.
		if (certificateProvider instanceof INotificationSupport) {
			((INotificationSupport) certificateProvider).addNotificationListener(AttributeChangedEvent.ID, listenCertificatesChanged);
		}
	}

	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		attrCertComposite = new AttributeCertificatesComposite(parent, SWT.NONE);
		return attrCertComposite;
	}

	protected void createControlFooterContent(Composite buttonbar) {
		Composite certificateButtonBar = (Composite) AbstractSecurityWizardPage.createCertificateButtonbar(buttonbar);
		certificateButtonBar.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
	}

	protected void disarm() {
		// stop listening for add/remove of certificates
		ICertificateProvider certificateProvider = CertificateProvider.get();
		if (certificateProvider instanceof INotificationSupport) {
			((INotificationSupport) certificateProvider).removeNotificationListener(AttributeChangedEvent.ID, listenCertificatesChanged);
		}
	}

	public void dispose() {
		// Disarming here covers a page disposed while still visible, which never reaches
		// pageInvisible.
		disarm();
		super.dispose();
	}

	@SuppressWarnings("unchecked")
	private List<IX509AttributeCertificate> getAttributeCertificates() {
		// The HashSet merges a certificate found both by the provider and among the add-ons into
		// one entry, so the order of the returned list is not defined.
		HashSet<IX509AttributeCertificate> result = new HashSet<IX509AttributeCertificate>();

		// Each element is cast to IX509AttributeCertificate; any other element type throws
		// ClassCastException.
		Iterator iterator = AttributeCertificateProvider.get().lookupCertificates(attrCertFilter);
		while (iterator.hasNext()) {
			IX509AttributeCertificate element = (IX509AttributeCertificate) iterator.next();
			result.add(element);
		}
		// applications may contribute some more certificates.
		Set<IX509AttributeCertificate> additionalCertificates = (Set<IX509AttributeCertificate>) getArgs().get(ARG_ADDON_ATTRIBUTECERTIFICATES);
		if (additionalCertificates != null) {
			result.addAll(additionalCertificates);
		}
		return new ArrayList<IX509AttributeCertificate>(result);
	}

	private List<IX509AttributeCertificate> getSelectedAttrCerts(List<IX509AttributeCertificate> attributeCertificates) {
		// selected certs, may be stored in arguments
		Object attrCertFilters = getArgs().get(ARG_ATTRIBUTECERTIFICATES);
		// A missing argument, or one that is not a List, gives an empty selection.
		if (!(attrCertFilters instanceof List<?>)) {
			return Collections.emptyList();
		}

		List<IX509CertificateFilter> filters = (List<IX509CertificateFilter>) attrCertFilters;
		List<IX509AttributeCertificate> selectedCertificates = Collections.emptyList();
		if (filters == null) {
			return selectedCertificates;
		}
		selectedCertificates = new ArrayList<IX509AttributeCertificate>();
		// Results are collected per filter, so a certificate accepted by two filters appears
		// twice.
		for (IX509CertificateFilter filter : filters) {
			for (IX509AttributeCertificate x509AttributeCertificate : attributeCertificates) {
				if (filter.accept(x509AttributeCertificate)) {
					selectedCertificates.add(x509AttributeCertificate);
				}
			}
		}

		return selectedCertificates;
	}

	public String getSkipPageLabel() {
		return Msg.getString("AttributeCertificatePage.SkipPageButton");
	}

	@Override
	protected boolean pageCommit() {
		// Nothing is stored unless the base commit succeeds. Example: two selected certificates
		// become a list of two selectors, one made from each certificate.
		if (super.pageCommit()) {
			List<IX509AttributeCertificate> selectedCertificates = attrCertComposite.getSelectedCertificates();
			List<IX509CertificateFilter> filters = new ArrayList<IX509CertificateFilter>(selectedCertificates.size());
			for (IX509AttributeCertificate x509AttributeCertificate : selectedCertificates) {
				filters.add(X509CertificateSelector.createFrom(x509AttributeCertificate));
			}

			getArgs().put(ARG_ATTRIBUTECERTIFICATES, filters);
			return true;
		}
		return false;
	}

	@Override
	protected void pageInvisible() {
		disarm();
		super.pageInvisible();
	}

	@Override
	protected void pageVisible() {
		// The listener is armed before the list is built, so provider changes during setup also
		// trigger a refresh.
		super.pageVisible();
		// page is not disposed but may become invisible
		arm();

		// get our selection criteria for signing key (NULL allowed)
		IX509CertificateFilter signerFilter = null;
		try {
			// Any failure reading the signer criteria is ignored, and an empty
			// X509CertificateSelector is used instead.
			signerFilter = CertificateFilterTools.getCertificateFilter(getArgs(), "signerIdentifier");
		} catch (Exception e) {
		}
		if (signerFilter == null) {
			signerFilter = new X509CertificateSelector();
		}
		// The filter must be an IX509CertificateSelector, or this cast throws ClassCastException.
		attrCertFilter = ReferencedAttributeCertificateSelector.createFrom((IX509CertificateSelector) signerFilter);
		updateAttributeCertificateList();
	}

	private void updateAttributeCertificateList() {
		// Guards against calls made before the control exists or after it is disposed, such as a
		// late provider event.
		if ((attrCertComposite == null) || attrCertComposite.isDisposed()) {
			return;
		}
		List<IX509AttributeCertificate> attributeCertificates = getAttributeCertificates();
		List<IX509AttributeCertificate> selectedAttrCerts = getSelectedAttrCerts(attributeCertificates);
		attrCertComposite.setCertificates(attributeCertificates);
		attrCertComposite.setSelectedCertificates(selectedAttrCerts);
		// The parent must be a VerticallyScrolledComposite; it is resized because new list
		// contents change the needed height.
		attrCertComposite.setFocus();
		((VerticallyScrolledComposite) attrCertComposite.getParent()).resizeContent();
	}
}
