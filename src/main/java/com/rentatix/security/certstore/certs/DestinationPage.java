/*
 * Wizard page where the user picks a target group in the certificate library and types a name
 * template for the imported entries. createControlBody puts a name label and a TemplateViewer on
 * one row, with a location label and a CertificateLibraryControl below them. It ends with
 * pageRead, which restores earlier choices from the wizard args. pageCommit writes the choices
 * back, so pageRead and pageCommit share the keys "nodeName" and "destinationNode". The page also
 * serves as the library control's context and hands that control back through
 * getCertificateLibraryControl.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.certstore.CertificateGroupLibrary;
import com.rentatix.security.certstore.CertificateLibraryControl;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.ICertificateContainerNode;
import com.rentatix.security.certstore.ICertificateLibraryControlContext;

import de.obvara.swt.viewer.template.TemplateViewer;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;
import de.obvara.tools.template.model.IVariableNodeContainer;
import de.obvara.tools.template.model.TextVariable;
import de.obvara.tools.template.model.TextVariableGroup;
import de.obvara.tools.template.model.VariableSet;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A wizard page that allows to select a folder and a name for the certificates
 * to import.
 * 
 */
public class DestinationPage extends CommonWizardPage implements
		ICertificateLibraryControlContext {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "DestinationPage";

	/**
	 * Holds a template string; createVariableSet defines the variables the template may use.
	 */
	private TemplateViewer nameText;

	/**
	 * Stays null until createControlBody runs, so getLocationNode must not be called before the
	 * control exists.
	 */
	private CertificateLibraryControl certificateBrowser;

	/**
	 * The standard constructor.
	 * 
	 */
	public DestinationPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("DestinationPage.Title"));
	}

	protected Control createControlBody(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		SWTTools.configureLayout(layout, true);
		panel.setLayout(layout);

		// name text
		Label nameLabel = new Label(panel, SWT.WRAP);
		nameLabel.setText(Msg.getString("DestinationPage.LabelName"));
		{
			FormData data = new FormData();
			data.left = new FormAttachment(0, 5);
			data.top = new FormAttachment(0, 5);
			nameLabel.setLayoutData(data);
		}
		{
			nameText = new TemplateViewer(panel, SWT.NONE);
			FormData data = new FormData();
			// The left attachment puts the viewer 10 pixels right of the label. The right
			// attachment stretches it to 5 pixels short of the panel edge.
			data.left = new FormAttachment(nameLabel, 10);
			data.right = new FormAttachment(100, -5);
			data.top = new FormAttachment(0, 5);
			nameText.getControl().setLayoutData(data);
			nameText.setVariableSet(createVariableSet());
			// Single-line input, so a name can never contain a line break.
			nameText.setAllowNewline(false);
		}
		// certificate browser
		Label locationLabel = new Label(panel, SWT.WRAP);
		locationLabel.setText(Msg.getString("DestinationPage.LabelLocation"));
		{
			FormData data = new FormData();
			data.left = new FormAttachment(0, 5);
			// Anchored 10 pixels below the name viewer, so the location row moves down if the
			// viewer grows taller.
			data.top = new FormAttachment(nameText.getControl(), 10);
			locationLabel.setLayoutData(data);
		}
		// Shows the group library from CertificateStoreEnvironment with FILTER_MUTABLEGROUPS, and
		// takes this page as its ICertificateLibraryControlContext.
		certificateBrowser = new CertificateLibraryControl(panel, SWT.NONE,
				getLibrary(), CertificateLibraryControl.FILTER_MUTABLEGROUPS,
				this);

		{
			FormData data = new FormData();
			data.left = new FormAttachment(0, 5);
			data.right = new FormAttachment(100, -5);
			data.top = new FormAttachment(locationLabel, 10);
			// The top and bottom attachments make the browser fill all remaining height. The width
			// and height of 200 are only its preferred size.
			data.bottom = new FormAttachment(100, -10);
			data.width = 200;
			data.height = 200;
			certificateBrowser.setLayoutData(data);
		}
		certificateBrowser
				.addSelectionChangedListener(new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent event) {
						// Lets the wizard re-evaluate its buttons every time the chosen location
						// changes.
						getContainer().updateButtons();
					}

				});
		certificateBrowser.addOpenListener(new IOpenListener() {

			public void open(OpenEvent event) {
				// Opening a node in the browser has the same effect as pressing Next.
				doNextPressed();
			}

		});
		// Must run last, after nameText and certificateBrowser both exist, because it writes into
		// both.
		pageRead();
		return panel;
	}

	protected TextVariable createTextVariable(IVariableNodeContainer group,
			String name) {
		// The display label is looked up as "DestinationPage.variable." plus the name, for example
		// "DestinationPage.variable.subject.CN".
		TextVariable variable = new TextVariable(group, name, Msg
				.getString("DestinationPage.variable." + name));
		return variable;
	}

	protected TextVariableGroup createTextVariableGroup(
			IVariableNodeContainer group, String name) {
		TextVariableGroup variableGroup = new TextVariableGroup(group, name,
				Msg.getString("DestinationPage.variablegroup." + name));
		return variableGroup;
	}

	/**
	 * Defines the variables the name template may use. subjectLabel sits at the top level. The
	 * subject and issuer groups each hold CN, O, OU and C, and the store group holds index. Only
	 * the top-level VariableSet is returned.
	 */
	protected IVariableNodeContainer createVariableSet() {
		VariableSet result = new VariableSet();
		createTextVariable(result, "subjectLabel");
		TextVariableGroup subjectGroup = createTextVariableGroup(result,
				"subject");
		createTextVariable(subjectGroup, "subject.CN");
		createTextVariable(subjectGroup, "subject.O");
		createTextVariable(subjectGroup, "subject.OU");
		createTextVariable(subjectGroup, "subject.C");
		TextVariableGroup issuerGroup = createTextVariableGroup(result,
				"issuer");
		createTextVariable(issuerGroup, "issuer.CN");
		createTextVariable(issuerGroup, "issuer.O");
		createTextVariable(issuerGroup, "issuer.OU");
		createTextVariable(issuerGroup, "issuer.C");
		TextVariableGroup storeGroup = createTextVariableGroup(result, "store");
		createTextVariable(storeGroup, "index");
		return result;
	}

	/**
	 * @see com.rentatix.security.certstore.ICertificateLibraryControlContext#getCertificateLibraryControl()
	 */
	@Override
	public CertificateLibraryControl getCertificateLibraryControl() {
		return certificateBrowser;
	}

	protected CertificateGroupLibrary getLibrary() {
		return CertificateStoreEnvironment.get().getGroupLibrary();
	}

	protected ICertificateContainerNode getLocationNode() {
		// Only the first selected element becomes the destination; any further selected elements
		// are ignored.
		IStructuredSelection selection = (IStructuredSelection) certificateBrowser
				.getSelection();
		if ((selection != null) && (!selection.isEmpty())) {
			return (ICertificateContainerNode) selection.getFirstElement();
		}
		// With nothing selected the result is null, and pageCommit stores that null as
		// "destinationNode".
		return null;
	}

	protected String getNodeName() {
		return nameText.getStringValue();
	}

	/**
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		return super.isPageComplete();
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.CommonWizardPage#pageCommit()
	 */
	@Override
	protected boolean pageCommit() {
		// Written on every commit, even when no location is selected.
		getArgs().put("nodeName", getNodeName());
		getArgs().put("destinationNode", getLocationNode());
		return super.pageCommit();
	}

	protected void pageRead() {
		ICertificateContainerNode destination = (ICertificateContainerNode) getArgs()
				.get("destinationNode");
		if (destination != null) {
			// Reselects a destination already stored in the args, such as one written by an
			// earlier pageCommit.
			certificateBrowser.setSelection(new StructuredSelection(destination));
		}
		String name = (String) getArgs().get("nodeName");
		if (name == null) {
			// With no stored name, the template defaults to the subjectLabel variable.
			nameText.setStringValue("${subjectLabel}");
		} else {
			nameText.setStringValue(name);
		}
	}

}
