/*
 * Preference page that edits the shared X.509 download settings: a list of named LDAP server
 * addresses plus three download checkboxes. createControl builds the widgets and ends by calling
 * initializeValues, which takes the server map from the environment's LDAPServerList and the flags
 * from the environment. Add, edit and delete change that map through the address dialog, and each
 * change is followed by updateList, which rebuilds the viewer from the map's keys, and then
 * updateButtons. pageCommit writes the map and checkboxes back and stores the preferences.
 * pageApply reloads the page from the environment after the base apply.
 */
package com.rentatix.security.x509download;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.security.ldap.LDAPAddress;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class LDAPServerPreferences extends CommonPreferencesPage {
    public final static String NAME = LDAPServerPreferences.class.getName();

    private final static MessageBundle Msg = PACKAGE.Messages;

    private Button addButton;
    private Button deleteButton;
    private Button editButton;

    private Button downloadCertificatesButton;
    private Button downloadCRLsButton;
    private Button addToCertificateStoreButton;

    private ListViewer elementList;
    /**
     * Maps each server name (a String) to its LDAPAddress; the keys are exactly the elements shown
     * in the list, so each name appears at most once.
     */
    private Map entries;

    private Composite composite;

    public LDAPServerPreferences() {
        this(Msg.getString("LDAPServerPreferences.title")); //$NON-NLS-1$
    }

    public LDAPServerPreferences(String title) {
        super(title);
    }

    public void createControl(Composite parent) {
        composite = new Composite(parent, SWT.NULL);
        setControl(composite);

        GridLayout layout;

        // Two columns: the list fills the left column across three rows, so the Add, Edit and
        // Remove buttons stack beside it in the right column, and the settings panel below spans
        // both columns.
        layout = new GridLayout(2, false);
        SWTTools.configureLayout(layout, false);
        composite.setLayout(layout);

        // SWT.SINGLE allows at most one selected name, which is what the edit and delete handlers
        // rely on when they take only the first selected element.
        List list = new List(composite, SWT.SINGLE | SWT.BORDER
                | SWT.V_SCROLL);
        list.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
                true, 1, 3));

        elementList = new ListViewer(list);
        elementList.setContentProvider(new ArrayContentProvider());
        elementList.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent evt) {
                updateOnSelectionChanged();
            }
        });

        list.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent evt) {
                elementEdit();
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                // SWT.DEL is the character delivered by the Delete key; setting doit to false
                // stops further processing of that key after the selected entry is removed.
                if (SWT.DEL == evt.character) {
                    elementDelete();
                    evt.doit = false;
                }
            }
        });
        list.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent evt) {
                if (SWT.TRAVERSE_RETURN == evt.detail) {
                    // Simulate default button on list elements
                    elementEdit();
                    // Cancelling the traversal keeps Return from also activating the dialog's real
                    // default button.
                    evt.doit = false;
                }
            }
        });

        addButton = new Button(composite, SWT.NONE);
        addButton.setText(Msg.getString("LDAPServerPreferences.labelAdd")); //$NON-NLS-1$
        addButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                elementAdd();
            }
        });
        addButton.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));

        editButton = new Button(composite, SWT.NONE);
        editButton.setText(Msg.getString("LDAPServerPreferences.labelEdit")); //$NON-NLS-1$
        editButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                elementEdit();
            }
        });
        editButton.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));

        deleteButton = new Button(composite, SWT.NONE);
        deleteButton.setText(Msg.getString("LDAPServerPreferences.labelRemove")); //$NON-NLS-1$
        deleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                elementDelete();
            }
        });
        deleteButton.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));

        Composite settingsComposite = new Composite(composite, SWT.NONE);
        layout = new GridLayout(1, false);
        SWTTools.configureLayout(layout, false);
        settingsComposite.setLayout(layout);
        GridData layoutData = new GridData(GridData.FILL, SWT.NONE, true, false);
        layoutData.horizontalSpan = 2;
        settingsComposite.setLayoutData(layoutData);

        downloadCertificatesButton = new Button(settingsComposite, SWT.CHECK);
        downloadCertificatesButton.setText(Msg.getString("LDAPServerPreferences.labelDownloadCertificates")); //$NON-NLS-1$

        addToCertificateStoreButton = new Button(settingsComposite, SWT.CHECK);
        addToCertificateStoreButton.setText(Msg.getString("LDAPServerPreferences.labelAddToCertificateStore")); //$NON-NLS-1$

        // Storing downloaded certificates only applies while downloading is on, so unchecking the
        // download box also clears and disables the store box; initializeValues applies the same
        // rule on load.
        downloadCertificatesButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                if (downloadCertificatesButton.getSelection()) {
                    addToCertificateStoreButton.setEnabled(true);
                } else {
                    addToCertificateStoreButton.setSelection(false);
                    addToCertificateStoreButton.setEnabled(false);
                }
            }
        });

        downloadCRLsButton = new Button(settingsComposite, SWT.CHECK);
        downloadCRLsButton.setText(Msg.getString("LDAPServerPreferences.labelDownloadCRLs")); //$NON-NLS-1$
        // Must come last, since it sets the checkboxes and the list created above.
        initializeValues();
    }

    /**
     * The name array is an in/out parameter through which the dialog hands back the edited name,
     * while the address object is edited in place; returns true only when the dialog closes with
     * OK.
     */
    protected boolean editAddress(LDAPAddress servers, String[] name) {
        LDAPAddressDialog dlg = new LDAPAddressDialog(getShell(),
                Msg.getString("LDAPServerPreferences.titleEditor"), name, servers); //$NON-NLS-1$
        return (Window.OK == dlg.open());
    }

    protected void elementAdd() {
        // Starts with an empty name for a new entry; a cancelled dialog leaves the map untouched.
        String[] name = new String[] { "" }; //$NON-NLS-1$

        LDAPAddress servers = new LDAPAddress();

        if (editAddress(servers, name)) {
            // Map.put replaces an entry with the same name, so adding a name already in the list
            // overwrites its address instead of adding a second row.
            entries.put(name[0], servers);
            updateList();
            // The array constructor selects each array element, here the one new name, so the new
            // entry is selected and Edit and Remove become enabled.
            elementList.setSelection(new StructuredSelection(name));
            updateButtons();
        }
    }

    protected void elementDelete() {
        IStructuredSelection selection = (IStructuredSelection) elementList
                .getSelection();
        if (selection.isEmpty()) {
            return;
        }
        // Because the list is single-selection, the first element is the only one.
        String element = (String) selection.getFirstElement();
        entries.remove(element);
        updateList();
        updateButtons();
    }

    protected void elementEdit() {
        IStructuredSelection selection = (IStructuredSelection) elementList
                .getSelection();
        if (selection.isEmpty()) {
            return;
        }
        String[] name = new String[] { (String) selection.getFirstElement() };
        String oldName = name[0];
        // The dialog edits a copy, so the environment's address changes only on commit.
        LDAPAddress oldServers = (LDAPAddress) entries.get(oldName);
        // Only host, port and base DN are carried over into the copy the dialog edits.
        LDAPAddress servers = new LDAPAddress();
        servers.setHost(oldServers.getHost());
        servers.setPort(oldServers.getPort());
        servers.setBaseDN(oldServers.getBaseDN());
        if (editAddress(servers, name)) {
            // Removing before putting supports both renaming and keeping the name: if "a" stays
            // "a", remove drops it and put re-adds it with the edited address, whereas the reverse
            // order would leave it deleted.
            entries.remove(oldName);
            entries.put(name[0], servers);
            updateList();
            updateButtons();
        }
    }

    /**
     * Both accessors go through the singleton returned by X509DownloadEnvironment.get(), so every
     * instance of this page edits the same environment.
     */
    protected LDAPServerList getList() {
        return X509DownloadEnvironment.get().getLDAPServerList();
    }

    protected IPreferencesSupport getPreferencesSupport() {
        return X509DownloadEnvironment.get();
    }

    protected void initializeValues() {
        // The page's add, edit and delete act on this map object, and pageCommit hands it back
        // through setEntries.
        entries = getList().getEntries();
        downloadCertificatesButton.setSelection(X509DownloadEnvironment.get()
                .isDownloadCertificates());
        // The stored "store certificates" value is shown only while downloading is on; otherwise
        // the box is cleared and disabled, whatever value is stored.
        if (downloadCertificatesButton.getSelection()) {
            addToCertificateStoreButton.setEnabled(true);
            addToCertificateStoreButton
                    .setSelection(X509DownloadEnvironment.get()
                            .isStoreDownloadedCertificates());
        } else {
            addToCertificateStoreButton.setSelection(false);
            addToCertificateStoreButton.setEnabled(false);
        }
        downloadCRLsButton.setSelection(X509DownloadEnvironment.get()
                .isDownloadCRLs());
        updateList();
        updateButtons();
    }

    @Override
    protected boolean pageApply() {
        super.pageApply();
        // Reloading after the base apply makes the widgets show what the environment now holds.
        initializeValues();
        return true;
    }

    @Override
    protected boolean pageCommit() {
        // Writes the map and the three flags to the environment and its preferences before the base
        // commit, which restores the environment from them.
        getList().setEntries(entries);
        // The three flags are set before preferencesStore below, because that call reads them from
        // the environment.
        X509DownloadEnvironment.get().setDownloadCertificates(
                downloadCertificatesButton.getSelection());
        X509DownloadEnvironment.get().setStoreDownloadedCertificates(
                addToCertificateStoreButton.getSelection());
        X509DownloadEnvironment.get().setDownloadCRLs(
                downloadCRLsButton.getSelection());
        // Serialises the server list and the flags just set into the preference node, so it must
        // follow the setters.
        X509DownloadEnvironment.get().preferencesStore();
        return super.pageCommit();
    }

    protected void updateButtons() {
        IStructuredSelection selection = (IStructuredSelection) elementList
                .getSelection();
        // Add is enabled in both branches; Edit and Remove need a selected entry.
        if (selection.isEmpty()) {
            addButton.setEnabled(true);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    protected void updateList() {
        // Each call sets a fresh list of the map's keys as input, so rows appear in the map's key
        // iteration order.
        elementList.setInput(new ArrayList<String>(entries.keySet()));
    }

    /**
     * Called from the viewer's selection listener; only the button states depend on the selection.
     */
    protected void updateOnSelectionChanged() {
        updateButtons();
    }

}
