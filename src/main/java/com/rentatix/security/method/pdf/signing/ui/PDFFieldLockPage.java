/*
 * An optional wizard page that decides whether signing locks form fields. It offers a "no action"
 * radio, a "lock" radio with a field filter, and a checkbox that also marks the locked fields
 * read-only. initializeValues fills the controls from a lock already in the args; failing that,
 * from the lock defined on an existing signature field, which is then shown but cannot be changed;
 * failing both, it selects no action. pageCommit writes the "lock" entry and, when read-only is
 * checked, a FormLocker preprocessor with its arguments, or clears these entries. selectLock and
 * selectNoAction keep the radios and the dependent controls in step, including for clicks on the
 * labels.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.application.pdf.common.DocumentFieldSet;
import com.rentatix.application.pdf.common.FormFilter;
import com.rentatix.application.pdf.common.IFieldSet;
import com.rentatix.claptz.common.document.wizard.swt.CommonDocumentWizard;
import com.rentatix.pdf.processor.formlocker.FormLocker;
import com.rentatix.pdf.processor.formlocker.FormLockerFactory;
import com.rentatix.pdf.ui.FormFilterControl;
import com.rentatix.security.common.AbstractSecurityWizardPage;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;
import com.rentatix.security.method.pdf.signing.SignerFieldReference;
import com.rentatix.security.method.pdf.signing.SignerFieldSet;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDSignatureLock;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PDFFieldLockPage extends AbstractSecurityWizardPage {
    /**
     * The id of this page
     */
    public static final String ID = PDFFieldLockPage.class.getName();

    private static final MessageBundle Msg = PACKAGE.Messages;

    private Button lockButton;

    private Button noActionButton;

    private FormFilterControl filterControl;

    private Button markReadonlyButton;

    public PDFFieldLockPage(String pageName) {
        super(pageName);
        setTitle(Msg.getString("PDFFieldLockPage.Title")); //$NON-NLS-1$
        setDescription(Msg.getString("PDFFieldLockPage.Description")); //$NON-NLS-1$
        // isSkipPage can still force the page to be shown when a partial lock is present.
        setMayBeSkipped(true);
    }

    @Override
    protected Composite createControlBodyScrolled(Composite container) {
        Composite parent = new Composite(container, SWT.NULL);
        FormLayout layout = new FormLayout();
        SWTTools.configureLayout(layout, false);
        parent.setLayout(layout);
        noActionButton = new Button(parent, SWT.RADIO);
        FormData formData;
        formData = new FormData();
        formData.top = new FormAttachment(0, 10);
        formData.left = new FormAttachment(0, 10);
        noActionButton.setLayoutData(formData);
        noActionButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectNoAction();
            }
        });
        Label noActionLabel = new Label(parent, SWT.NULL);
        noActionLabel.setText(Msg.getString("PDFFieldLockPage.LabelNoAction")); //$NON-NLS-1$
        formData = new FormData();
        formData.top = new FormAttachment(0, 10);
        formData.left = new FormAttachment(noActionButton, 0);
        noActionLabel.setLayoutData(formData);
        // A label click only acts while its radio is enabled, so a document-defined lock cannot be
        // switched off through the label.
        noActionLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent event) {
                if (noActionButton.isEnabled()) {
                    selectNoAction();
                }
            }
        });
        lockButton = new Button(parent, SWT.RADIO);
        formData = new FormData();
        formData.top = new FormAttachment(noActionButton, 5);
        formData.left = new FormAttachment(0, 10);
        lockButton.setLayoutData(formData);
        lockButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectLock();
            }
        });
        Label lockLabel = new Label(parent, SWT.NULL);
        lockLabel.setText(Msg.getString("PDFFieldLockPage.LabelLockFields")); //$NON-NLS-1$
        formData = new FormData();
        formData.top = new FormAttachment(noActionButton, 5);
        formData.left = new FormAttachment(lockButton, 0);
        lockLabel.setLayoutData(formData);
        lockLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent event) {
                if (lockButton.isEnabled()) {
                    selectLock();
                }
            }
        });
        // Built with the field set from the current args; pageVisible replaces that set each time
        // the page is shown.
        filterControl = new FormFilterControl(parent, SWT.NULL, getFieldSet());
        formData = new FormData();
        formData.top = new FormAttachment(lockButton, 5);
        formData.left = new FormAttachment(lockButton, 0);
        formData.right = new FormAttachment(100);
        // Leaves 50 pixels under the filter for the read-only checkbox attached below it.
        formData.bottom = new FormAttachment(100, -50);
        filterControl.setLayoutData(formData);
        markReadonlyButton = new Button(parent, SWT.CHECK);
        markReadonlyButton.setText(Msg.getString("PDFFieldLockPage.LabelMarkFieldsReadonly")); //$NON-NLS-1$
        formData = new FormData();
        formData.top = new FormAttachment(filterControl, 5);
        formData.left = new FormAttachment(lockButton, 0);
        markReadonlyButton.setLayoutData(formData);

        initializeValues();

        return parent;
    }

    /**
     * Deselecting the lock disables the filter and the read-only checkbox; only selectLock enables
     * them again.
     */
    protected void deselectLock() {
        lockButton.setSelection(false);
        filterControl.setEnabled(false);
        markReadonlyButton.setEnabled(false);
    }

    protected void deselectNoAction() {
        noActionButton.setSelection(false);
    }

    protected PDSignatureLock getArgLock() {
        return PDFDocumentSigner.getSignatureLock(getArgs());
    }

    /**
     * Only a reference to an existing field (isNew false) can carry a lock; the cast expects that
     * field to be a PDAFSignatureField. Otherwise the result is null.
     */
    protected PDSignatureLock getDefinedLock() {
        IFieldReference fieldReference = getFieldReference();
        if (fieldReference != null && !fieldReference.isNew()) {
            PDAFSignatureField field = (PDAFSignatureField) fieldReference.getField();
            if (field != null) {
                return field.getLock();
            }
        }
        return null;
    }

    protected IFieldReference getFieldReference() {
        return PDFDocumentSigner.getFieldReference(getArgs());
    }

    /**
     * For a field still to be created, the document's fields are wrapped in a SignerFieldSet
     * together with a SignerFieldReference built from the args. An existing or absent field uses
     * the document set directly.
     */
    protected IFieldSet getFieldSet() {
        DocumentFieldSet fieldSet = new DocumentFieldSet(getPDDocument());
        IFieldReference fieldReference = getFieldReference();
        if (fieldReference != null && fieldReference.isNew()) {
            SignerFieldSet signerFieldSet = new SignerFieldSet(fieldSet, new SignerFieldReference(getArgs()));
            return signerFieldSet;
        }
        else {
            return fieldSet;
        }
    }

    @Override
    public Image getImage() {
        return SWTTools.getImage("/icons/certificate", PDFFieldLockPage.class, PDFFieldLockPage.class.getClassLoader(), //$NON-NLS-1$
                EnumIconSize.XLARGE, getControl().getDisplay(), true);
    }

    protected PDDocument getPDDocument() {
        // Expects the owning wizard to be a CommonDocumentWizard whose document implementation is
        // a PDDocument.
        return (PDDocument) ((CommonDocumentWizard) getWizard()).getDocument().getImpl();
    }

    public String getSkipPageLabel() {
        return Msg.getString("PDFFieldLockPage.SkipPageLabel"); //$NON-NLS-1$
    }

    protected void initializeValues() {
        // Becomes true whenever a lock was found; it decides between checking for a read-only
        // preprocessor and falling back to no action.
        boolean arg = false;
        PDSignatureLock lock = getArgLock();
        if (lock == null) {
            lock = getDefinedLock();
            if (lock != null) {
                // An action that matches none of the three names keeps the ALL filter. Example: an
                // Include lock on fields A and B sets filter INCLUDE with names A and B.
                FormFilter filter = FormFilter.ALL;
                if (PDSignatureLock.CN_All.equals(lock.cosGetAction())) {
                    filter = FormFilter.ALL;
                }
                else if (PDSignatureLock.CN_Include.equals(lock.cosGetAction())) {
                    filter = FormFilter.INCLUDE;
                }
                else if (PDSignatureLock.CN_Exclude.equals(lock.cosGetAction())) {
                    filter = FormFilter.EXCLUDE;
                }
                filterControl.setFilter(filter);
                filterControl.setFieldNames(lock.getFields());
                selectLock();
                // A lock already defined on the field is shown but frozen: both radios and the
                // filter are disabled, while selectLock has left the read-only checkbox enabled.
                noActionButton.setEnabled(false);
                lockButton.setEnabled(false);
                filterControl.setEnabled(false);
                arg = true;
            }
        }
        else {
            FormFilter filter = FormFilter.ALL;
            if (PDSignatureLock.CN_All.equals(lock.cosGetAction())) {
                filter = FormFilter.ALL;
            }
            else if (PDSignatureLock.CN_Include.equals(lock.cosGetAction())) {
                filter = FormFilter.INCLUDE;
            }
            else if (PDSignatureLock.CN_Exclude.equals(lock.cosGetAction())) {
                filter = FormFilter.EXCLUDE;
            }
            // A lock taken from the args stays editable, because no controls are disabled here.
            filterControl.setFilter(filter);
            filterControl.setFieldNames(lock.getFields());
            selectLock();
            arg = true;
        }
        // check if readonly marking is required
        if (arg) {
            try {
                // The checkbox is ticked only when the configured preprocessor is a FormLocker; if
                // creating it fails, the box is left as it was.
                Object preprocessorObject = PDFDocumentSigner.getPreprocessor(getArgs());
                if (preprocessorObject instanceof FormLocker) {
                    markReadonlyButton.setSelection(true);
                }
            }
            catch (ObjectCreationException e) {
            }
        }
        else {
            // With no lock in the args or on the field, no action is selected and the lock
            // controls are disabled.
            selectNoAction();
        }
    }

    @Override
    public boolean isSkipPage() {
        // The args lock takes precedence over the field's own lock, as in initializeValues.
        PDSignatureLock lock = getArgLock();
        if (lock == null) {
            lock = getDefinedLock();
        }
        // Neither lock present, or a lock on all fields, leaves the decision to the superclass.
        if (lock != null && !lock.isActionAll()) {
            // always enter this page if the document has or wants a partial
            // lock
            return false;
        }
        return super.isSkipPage();
    }

    @Override
    protected boolean pageCommit() {
        // If neither radio is selected, the args are left unchanged.
        if (lockButton.getSelection()) {
            Args lockArgs = Args.create();
            // The lock keeps the filter and the field names, while the preprocessor below receives
            // the field objects and the field set.
            lockArgs.put("filter", filterControl.getFilter()); //$NON-NLS-1$
            lockArgs.put("fields", filterControl.getFieldNames()); //$NON-NLS-1$
            getArgs().put("lock", lockArgs); //$NON-NLS-1$
            if (markReadonlyButton.getSelection()) {
                getArgs().put("preprocessor", FormLockerFactory.ID); //$NON-NLS-1$
                Args preprocessorArgs = Args.create();
                preprocessorArgs.put("filter", filterControl.getFilter()); //$NON-NLS-1$
                preprocessorArgs.put("fields", filterControl.getFields()); //$NON-NLS-1$
                preprocessorArgs.put("fieldSet", filterControl.getFieldSet()); //$NON-NLS-1$
                getArgs().put("preprocessorArgs", preprocessorArgs); //$NON-NLS-1$
            }
            else {
                // Without read-only marking, any earlier preprocessor choice is cleared, so the
                // lock alone is applied.
                getArgs().put("preprocessor", null); //$NON-NLS-1$
                getArgs().put("preprocessorArgs", null); //$NON-NLS-1$
            }
        }
        else if (noActionButton.getSelection()) {
            getArgs().put("lock", null); //$NON-NLS-1$
            getArgs().put("preprocessor", null); //$NON-NLS-1$
            getArgs().put("preprocessorArgs", null); //$NON-NLS-1$
        }
        return super.pageCommit();
    }

    @Override
    protected void pageVisible() {
        super.pageVisible();
        // The field set is refreshed before initializeValues, so the restored field names apply to
        // the current set.
        filterControl.setFieldSet(getFieldSet());
        initializeValues();
    }

    protected void selectLock() {
        lockButton.setSelection(true);
        filterControl.setEnabled(true);
        markReadonlyButton.setEnabled(true);
        // Clearing the other radio in code keeps the pair exclusive, even when selection comes
        // from a label click or initializeValues.
        deselectNoAction();
    }

    protected void selectNoAction() {
        noActionButton.setSelection(true);
        deselectLock();
    }
}
