/*
 * Lets the user pick one or more aliases from a key store and passes them on in the wizard
 * arguments. Each time the page becomes visible, pageVisible reloads the wizard's facade with the
 * store password from the arguments, asks the subclass which aliases to offer, and preselects the
 * first one. The list labels each alias with its certificate subject, and each selection change
 * makes the container re-run isPageComplete. pageCommit stores the selection under "aliases", and
 * pageVisible relies on the viewer that createControl builds.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * A wizard page that enables the selection of a alias in the keystore.
 * 
 */
public abstract class SelectX509Page extends CommonWizardPage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	static private final Logger Log = PACKAGE.Log;

	static public final String PAGE_NAME = "SelectX509";

	private ListViewer list;

	/**
	 * Taken from the wizard on every pageVisible; the label provider reads certificates through
	 * it, so it must be loaded before labels are drawn.
	 */
	private KeyStoreFacade facade;

	public SelectX509Page() {
		super(PAGE_NAME);
	}

	public void createControl(Composite composite) {
		Composite myComposite = new Composite(composite, SWT.SINGLE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		myComposite.setLayout(layout);
		// The subclass decides between MULTI and SINGLE selection; both modes get a vertical
		// scroll bar and a border.
		int style = SWT.V_SCROLL | SWT.BORDER;
		if (supportsMultipleSelection()) {
			style = style | SWT.MULTI;
		} else {
			style = style | SWT.SINGLE;
		}
		List aList = new List(myComposite, style);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		aList.setLayoutData(listData);
		list = new ListViewer(aList);
		// A store error or an alias without a certificate is labelled with three question marks,
		// so one bad entry does not break the whole list.
		list.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String alias = (String) element;
				IX509Certificate certificate = null;
				try {
					certificate = facade.getCertificate(alias);
				} catch (KeyStoreException e) {
					return "???";
				}
				if (certificate == null) {
					return "???";
				} else {
					return CertificateTools.getSubjectLabel(certificate);
				}
			}
		});
		list.setContentProvider(new ArrayContentProvider());
		// Every selection change makes the container re-run isPageComplete, so the wizard buttons
		// follow whether anything is selected.
		list.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				getWizard().getContainer().updateButtons();
			}
		});
		// Ctrl+A only makes sense in multi mode; clearing doit keeps the native control from
		// handling the key as well.
		if (supportsMultipleSelection()) {
			aList.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent event) {
					if ((event.keyCode == 'a')
							&& ((event.stateMask & SWT.CTRL) != 0)) {
						list.getList().selectAll();
						event.doit = false;
					}
				}
			});
		}
		setControl(myComposite);
	}

	/**
	 * Subclasses choose which aliases of the loaded store are offered; pageVisible treats a null
	 * result as an empty list.
	 */
	protected abstract java.util.List<String> getAvailableAliases(KeyStoreFacade facade);

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.CommonWizardPage#getWizard()
	 */
	@Override
	public KeystoreWizard getWizard() {
		return (KeystoreWizard) super.getWizard();
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		// Before createControl the viewer is null, so the page reports incomplete rather than
		// touching it.
		if (!isControlCreated()) {
			return false;
		}
		IStructuredSelection selection = (IStructuredSelection) list
				.getSelection();
		if (selection == null) {
			return false;
		}
		if (selection.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.CommonWizardPage#pageCommit()
	 */
	@Override
	protected boolean pageCommit() {
		// The selection holds alias Strings, gathered from its iterator into an array; picking two
		// aliases stores a two-element array.
		java.util.List<String> selection = ListTools
				.collect(((IStructuredSelection) list.getSelection())
						.iterator());
		getArgs().put("aliases", selection.toArray(new String[selection.size()]));
		return super.pageCommit();
	}

	/**
	 * Clearing the input first means the viewer no longer shows aliases from an earlier visit
	 * while the facade is closed and reloaded.
	 */
	@Override
	protected void pageVisible() {
		super.pageVisible();
		setErrorMessage(null);
		list.setInput(null);
		facade = getWizard().getFacade();
		java.util.List<String> availableAliases = null;
		if (facade != null) {
			// Closing and loading again on every visit makes the store password currently in the
			// arguments take effect; a missing password argument is passed as null.
			facade.close();
			try {
				facade.load(ArgTools.getCharArray(getArgs(), "storePassword",
						null));
				availableAliases = getAvailableAliases(facade);
			} catch (KeyStoreException e) {
				// Both failure kinds log a warning, show the same message and leave
				// availableAliases null, so the list ends up empty.
				String message = Msg.getString("SelectX509Page.ErrorIO");
				Log.log(Level.WARNING, message, e);
				setErrorMessage(message);
			} catch (IOException e) {
				String message = Msg.getString("SelectX509Page.ErrorIO");
				Log.log(Level.WARNING, message, e);
				setErrorMessage(message);
			}
		}
		if (availableAliases == null) {
			availableAliases = new ArrayList<String>();
		}
		list.setInput(availableAliases);
		// Preselecting the first alias makes the page complete at once when the store offers any
		// alias; an empty list keeps it incomplete.
		if (availableAliases.size() > 0) {
			list.setSelection(new StructuredSelection(availableAliases.get(0)));
		}
	}

	/**
	 * Tell, if the receiver wants to support multiple selection of certificate
	 * entries.
	 * 
	 * @return {@code true} if multiple selection should be supported.
	 */
	abstract protected boolean supportsMultipleSelection();

}
