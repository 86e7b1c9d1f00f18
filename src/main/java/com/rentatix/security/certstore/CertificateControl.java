/*
 * Builds a tab folder that shows one certificate node and lets the user change its trust flag and
 * validate it. On construction the X.509 certificate is resolved from the node, then the overview,
 * details, attributes, extensions, subclass and validation tabs are added in that order. If
 * resolving the certificate or building a tab fails, an error tab is added instead. The validation
 * tab fills its certificate path list only the first time it is selected. Trust changes are
 * written to the node right away, and when the shell provider is a CertificateStoreDialog that
 * dialog is told about the change and receives path selections.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.validation.details.StateDialog;
import com.rentatix.security.app.validation.details.common.AttributesControl;
import com.rentatix.security.app.validation.details.common.CertificateDetailsControl;
import com.rentatix.security.app.validation.details.common.CertificateOverviewControl;
import com.rentatix.security.app.validation.details.common.ExtensionControl;
import com.rentatix.security.app.validation.details.common.KeyCertificateStateNode;
import com.rentatix.security.app.validation.ui.CertificateValidatorWizardFactory;

import de.obvara.security.app.validation.ValidationTools;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Attribute;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class CertificateControl implements ICertificateControl {
	protected static class ListEntry {
		public String name;

		public String value;

	}

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Node supplied by the caller; every tab reads the certificate through it.
	 */
	private IX509CertificateNode certificate;

	/**
	 * Resolved from the node by initCertificate; it stays null when resolution fails, and then
	 * only the error tab and the additional tabs exist.
	 */
	private IX509Certificate certificateImpl;

	private IShellProvider context;

	private TabFolder folder;

	/**
	 * Becomes true once the path list has been filled, so the path is computed at most once for
	 * each control.
	 */
	private boolean pathBuilt = false;

	private ListViewer pathList;

	private Button trustedButton;

	private Button validateButton;

	/**
	 * Wraps a bare certificate in a DefaultCertificateNode so both constructors build the folder
	 * the same way.
	 */
	public CertificateControl(Composite parent, IX509Certificate certificate,
			IShellProvider context) {
		this(parent, new DefaultCertificateNode(certificate), context);
	}

	public CertificateControl(Composite parent,
			IX509CertificateNode certificate, IShellProvider context) {
		// The fields are assigned before initialize because the tab builders read them.
		super();
		this.certificate = certificate;
		this.context = context;
		initialize(parent);
	}

	/**
	 * Hook for subclasses, called after the extensions tab on success and after the error tab on
	 * failure; the default adds nothing.
	 */
	protected void createAdditionalTabs(TabFolder folder) {
	}

	/**
	 * Adds the tab only when there is at least one attribute; a null certificate or a null or
	 * empty attribute array adds no tab.
	 */
	protected void createTabAttributes() {
		IX509Certificate cert = getCertificateImpl();
		if (cert == null) {
			return;
		}
		IX509Attribute[] attributes = cert.getX509Attributes();
		if (attributes == null || attributes.length == 0) {
			return;
		}
		TabItem tabItem = new TabItem(folder, SWT.SINGLE);
		tabItem.setText(Msg.getString("CertificateControl.LabelTabAttributes")); //$NON-NLS-1$
		tabItem.setControl(new AttributesControl(folder, attributes));
	}

	/**
	 * Each tab gets its own composite with a grid layout, so the control placed inside can fill it
	 * through GridData.
	 */
	protected Composite createTabComposite(String name) {
		TabItem tabItem = new TabItem(folder, SWT.SINGLE);
		tabItem.setText(name);
		Composite composite = new Composite(folder, SWT.NONE);
		tabItem.setControl(composite);
		GridLayout glRightComposite = new GridLayout();
		SWTTools.configureLayout(glRightComposite, true);
		composite.setLayout(glRightComposite);
		return composite;
	}

	protected void createTabDetail() {
		Composite tabComposite = createTabComposite(Msg
				.getString("CertificateControl.LabelTabDetails")); //$NON-NLS-1$
		Composite composite = new CertificateDetailsControl(tabComposite,
				getCertificateImpl());
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
	}

	/**
	 * Uses the same tab title as the overview tab, so on failure the first tab shown is still
	 * labelled as the common tab.
	 */
	protected void createTabError(Exception ex) {
		Composite tabComposite = createTabComposite(Msg
				.getString("CertificateControl.LabelTabCommon")); //$NON-NLS-1$
		Label labelC = new Label(tabComposite, SWT.NONE);
		labelC.setText(Msg.getString("CertificateControl.LabelError")); //$NON-NLS-1$
		// Only the first FontData entry is made bold and used to build the new font.
		FontData[] data = labelC.getFont().getFontData();
		data[0].setStyle(SWT.BOLD);
		final Font font = new Font(labelC.getDisplay(), data[0]);
		labelC.setFont(font);
		// The bold font is an operating system resource that is not freed with the label, so it is
		// disposed together with the label.
		labelC.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		String message = ex.getLocalizedMessage();
		// The text label is added only when the exception carries a localized message; otherwise
		// only the bold heading appears.
		if (message != null) {
			Label text = new Label(tabComposite, SWT.WRAP);
			text.setLayoutData(new GridData(GridData.FILL, 0, true, false));
			text.setText(message);
		}
	}

	protected void createTabExtensions() {
		Composite tabComposite = createTabComposite(Msg
				.getString("CertificateControl.LabelTabExtensions")); //$NON-NLS-1$
		Composite composite = new ExtensionControl(tabComposite,
				getCertificateImpl());
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
	}

	protected void createTabOverview() {
		Composite tabComposite = createTabComposite(Msg
				.getString("CertificateControl.LabelTabCommon")); //$NON-NLS-1$
		Composite composite = new CertificateOverviewControl(tabComposite,
				getCertificateImpl());
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
	}

	/**
	 * Builds the trust checkbox, the certificate path list and the validate button; this tab is
	 * created only after initCertificate has succeeded.
	 */
	protected void createTabValidation() {
		final TabItem tabItem = new TabItem(folder, SWT.SINGLE);
		tabItem.setText(Msg.getString("CertificateControl.LabelTabValidate")); //$NON-NLS-1$
		Composite composite = new Composite(folder, SWT.NONE);
		tabItem.setControl(composite);
		GridLayout glRightComposite = new GridLayout();
		SWTTools.configureLayout(glRightComposite, true);
		composite.setLayout(glRightComposite);
		trustedButton = new Button(composite, SWT.CHECK);
		// The checkbox starts from the node's trust flag and is disabled for immutable nodes, so
		// trustedChanged is not reached for them from the UI.
		trustedButton.setSelection(getCertificate().isTrusted());
		trustedButton.setEnabled(!getCertificate().isImmutable());
		trustedButton.setText(Msg.getString("CertificateControl.LabelTrusted")); //$NON-NLS-1$
		trustedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				trustedChanged();
			}
		});

		Label labelPath = new Label(composite, SWT.NONE);
		labelPath
				.setText(Msg.getString("CertificateControl.LabelCertificatePath")); //$NON-NLS-1$

		Composite listComp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		SWTTools.configureLayout(gl, false);
		listComp.setLayout(gl);
		listComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		List list = new List(listComp, SWT.SINGLE | SWT.BORDER);
		list.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		// The viewer takes an array of IX509Certificate as input and labels each entry through
		// getCertificateLabel.
		pathList = new ListViewer(list);
		pathList.setContentProvider(new ArrayContentProvider());
		pathList.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return getCertificateLabel((IX509Certificate) element);
			}
		});
		// An open event on an entry selects that certificate in the hosting store dialog.
		pathList.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				doOpen();
			}
		});
		validateButton = new Button(listComp, SWT.PUSH);
		validateButton.setText(Msg
				.getString("CertificateControl.LabelValidateNow")); //$NON-NLS-1$
		validateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doValidate();
			}
		});
		validateButton
				.setLayoutData(new GridData(SWT.NONE, SWT.TOP, false, false));
		// the certificate path is built lazily when the tab is first selected
		folder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The listener stays registered on the folder and runs for every tab change; after
				// the first fill this guard makes it do nothing.
				if (pathBuilt) {
					return;
				}
				TabItem[] selection = folder.getSelection();
				// Selecting any tab other than the validation tab leaves the path unbuilt.
				if (selection == null || !Arrays.asList(selection).contains(
						tabItem)) {
					return;
				}
				// The flag is set before the path is computed and set as the list input.
				pathBuilt = true;
				pathList.setInput(getCertificatePath());
			}
		});
	}

	/**
	 * Opens the state dialog 40 pixels right of and below the context shell, so a shell at (100,
	 * 200) puts the dialog at (140, 240).
	 */
	protected void displayCertificateState(IVSCertificate certificateState) {
		KeyCertificateStateNode node = new KeyCertificateStateNode(
				certificateState);
		StateDialog dialog = new StateDialog(context.getShell(), node);
		Point location = context.getShell().getLocation();
		dialog.setInitialLocation(new Point(location.x + 40, location.y + 40));
		dialog.open();
	}

	/**
	 * Disposing the folder also disposes every tab control created inside it.
	 */
	public void dispose() {
		folder.dispose();
	}

	/**
	 * Does nothing when the list selection is empty or when the control is not hosted in a
	 * CertificateStoreDialog; otherwise it passes the first selected certificate to that dialog.
	 */
	protected void doOpen() {
		IStructuredSelection selection = (IStructuredSelection) pathList
				.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		CertificateStoreDialog dialog = getCertificateStoreDialog();
		if (dialog == null) {
			return;
		}
		dialog.selectCertificate((IX509Certificate) selection.getFirstElement());
	}

	/**
	 * The certificate is passed to the validator wizard under the key "certificate", and the
	 * wizard result is cast to IVSCertificate.
	 */
	protected void doValidate() {
		Args a = Args.create();
		a.put("certificate", getCertificateImpl()); //$NON-NLS-1$
		IVSCertificate state = null;
		// A cancelled wizard and a failed invocation both leave state null, so no dialog opens;
		// only the failure is reported.
		try {
			state = (IVSCertificate) WizardTools.processWizardFactoryId(
					CertificateValidatorWizardFactory.ID, a);
		} catch (WizardCancelled e) {
			// ignore
		} catch (FunctorInvocationException ex) {
			Reporter.get().reportError("Error", ex.getLocalizedMessage(), ex, 0); //$NON-NLS-1$
		}
		if (state != null) {
			displayCertificateState(state);
		}
	}

	/**
	 * Returns the shared provider from AdditionalCertificateProvider; protected so subclasses can
	 * supply another one.
	 */
	protected ICertificateProvider getAdditionalCertificates() {
		return AdditionalCertificateProvider.get();
	}

	public IX509CertificateNode getCertificate() {
		return certificate;
	}

	public IX509Certificate getCertificateImpl() {
		return certificateImpl;
	}

	protected String getCertificateLabel(IX509Certificate userCertificate) {
		return CertificateTools.getSubjectLabel(userCertificate);
	}

	/**
	 * Reached only from the lazy path listener on the validation tab, so the certificate has
	 * already been resolved.
	 */
	protected IX509Certificate[] getCertificatePath() {
		IX509Certificate subjectCertificate = getCertificateImpl();
		return ValidationTools.getCertificatePath(subjectCertificate, false);
	}

	/**
	 * The shell provider has two roles: it parents dialogs, and when it is a
	 * CertificateStoreDialog it also receives trust updates and path selections.
	 */
	protected CertificateStoreDialog getCertificateStoreDialog() {
		if (context instanceof CertificateStoreDialog) {
			return (CertificateStoreDialog) context;
		}
		return null;
	}

	/**
	 * A missing node and a node that yields no certificate both throw the same message, which
	 * initialize turns into the error tab.
	 */
	protected void initCertificate() throws Exception {
		if (getCertificate() == null) {
			throw new Exception(Msg.getString("CertificateControl.ErrorResolve")); //$NON-NLS-1$
		}
		certificateImpl = getCertificate().getX509Certificate();
		if (certificateImpl == null) {
			throw new Exception(Msg.getString("CertificateControl.ErrorResolve")); //$NON-NLS-1$
		}
	}

	/**
	 * Tabs created before a failure stay in the folder, followed by the error tab and the
	 * additional tabs.
	 */
	private void initialize(Composite parent) {
		folder = new TabFolder(parent, SWT.SINGLE);
		try {
			initCertificate();
			createTabOverview();
			createTabDetail();
			createTabAttributes();
			createTabExtensions();
			createAdditionalTabs(folder);
			createTabValidation();
		} catch (Exception ex) {
			createTabError(ex);
			createAdditionalTabs(folder);
		}
	}

	/**
	 * Nothing to submit, because trust changes are applied at once in trustedChanged.
	 */
	public void submit() {
	}

	/**
	 * Copies the checkbox state to the node and then lets the store dialog, if it is the context,
	 * refresh that node; immutable nodes are left unchanged.
	 */
	public void trustedChanged() {
		if (getCertificate().isImmutable()) {
			return;
		}
		getCertificate().setTrusted(trustedButton.getSelection());
		CertificateStoreDialog dialog = getCertificateStoreDialog();
		if (dialog != null) {
			dialog.update(getCertificate());
		}
	}
}
