/*
 * Implements the certificate store over the shared group library that CertificateStoreEnvironment
 * holds, plus at most one store dialog. open shows the dialog and notifies listeners.
 * triggerDialogClosed clears the dialog, saves the environment and notifies listeners again.
 * Lookups search the library by certificate, alias or id. importCertificate runs the certificate
 * importer wizard with its device already chosen, and deleteEntry asks the user first, then
 * disposes the node and saves.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.certstore.certs.CertificateImporterWizardFactory;
import com.rentatix.security.certstore.certs.entity.SimpleCertificateImporterFactory;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A simple default implementation of {@link ICertificateStore}.
 * 
 */
public class DefaultCertificateStore implements ICertificateStore {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/** The certificate store dialog */
	private CertificateStoreDialog dialog;

	/**
	 * Listeners are notified in insertion order, and duplicates are kept and notified twice;
	 * removeListener drops only the first occurrence. Adding or removing a listener during a
	 * notification makes the for-each loop throw ConcurrentModificationException.
	 */
	private List<ICertificateStoreListener> listeners = new ArrayList<ICertificateStoreListener>();

	public DefaultCertificateStore() {
	}

	public void addListener(ICertificateStoreListener listener) {
		listeners.add(listener);
	}

	/**
	 * Treats the dialog as open only while its shell exists and is not disposed, so a dialog whose
	 * shell was disposed reads as closed even before triggerDialogClosed runs.
	 */
	protected boolean checkDialogOpen() {
		if (dialog == null || dialog.getShell() == null || dialog.getShell().isDisposed()) {
			return false;
		}
		return true;
	}

	/**
	 * Only RC_NO cancels: any other result code disposes the node, saves and returns true.
	 */
	public boolean deleteEntry(ICertificateNode node) {
		IComponent parent = null;
		if (ApplicationTools.getApplicationWindow() != null) {
			parent = ApplicationTools.getApplicationWindow().getComponent();
		}
		Dialog question = MessageDialog.createYesNo(parent, Msg
				.getString("CertificateStoreDialog.TitleQuestionDelete"),
				Msg.getString("CertificateStoreDialog.QuestionDelete"), Dialog.RC_NO);
		question.open();
		int result = question.getResultCode();
		if (result == Dialog.RC_NO) {
			return false;
		}
		node.dispose();
		save();
		return true;
	}

	public ICertificateNode findEntry(IX509Certificate certificate, boolean subjectOnly) {
		// comparison mask passed to the node search
		int mask = (subjectOnly) ? 2 : 14;
		return CertificateStoreUtil.findNode(getLibrary(), certificate, mask);
	}

	/**
	 * Passes the alias to the library's get(String), whose parameter ICertificateContainerNode
	 * names id.
	 */
	public ICertificateNode findEntry(String alias) {
		CertificateGroupLibrary node = getLibrary();
		return node.get(alias);
	}

	public ICertificateNode findEntryId(String id) {
		CertificateGroupLibrary library = getLibrary();
		return CertificateStoreUtil.findNode(library, id);
	}

	public CertificateGroupLibrary getLibrary() {
		return CertificateStoreEnvironment.get().getGroupLibrary();
	}

	/**
	 * Runs the importer wizard with the simple importer device preselected and device selection
	 * skipped. The certificate goes to the device, and its subject label is proposed as the node
	 * name. Returns the first node created; it returns null when the wizard yields nothing, is
	 * cancelled, or fails, and failures are logged as severe.
	 */
	public ICertificateNode importCertificate(IX509Certificate certificate) throws Exception {
		Args importDeviceArgs = Args.create();
		importDeviceArgs.put("certificate", certificate);
		Args wizArgs = Args.create();
		wizArgs.put("nodeName", CertificateTools
				.getSubjectLabel(certificate));
		wizArgs.put("device", SimpleCertificateImporterFactory.ID);
		wizArgs.put("skipDeviceSelection", true);
		wizArgs.put("deviceArgs", importDeviceArgs);

		try {
			List newNodes = (List) WizardTools.processWizardFactoryId(CertificateImporterWizardFactory.ID, wizArgs);
			if (newNodes == null || newNodes.isEmpty()) {
				return null;
			} else {
				return (ICertificateNode) newNodes.get(0);
			}
		} catch (FunctorInvocationException e) {
			Log.log(Level.SEVERE, "error importing certificates", e);
		} catch (WizardCancelled e) {
			// cancelled import
			return null;
		}
		return null;
	}

	/**
	 * Does nothing while the dialog is open, so listeners get dialogOpened once per opening.
	 */
	public void open() {
		if (checkDialogOpen()) {
			return;
		}
		dialog = CertificateStoreDialog.open(this);
		triggerDialogOpened();
	}

	public void removeListener(ICertificateStoreListener listener) {
		listeners.remove(listener);
	}

	protected void save() {
		CertificateStoreEnvironment.get().save();
	}

	/**
	 * Unlike selectEntry, this skips checkDialogOpen and uses the dialog field directly, so it
	 * needs a dialog already opened by open().
	 */
	public void select(IX509Certificate certificate) {
		dialog.selectCertificate(certificate);
	}

	public void selectEntry(ICertificateNode node) {
		if (!checkDialogOpen()) {
			return;
		}
		dialog.selectNode(node);
	}

	/**
	 * Clearing the field first makes checkDialogOpen report closed before the save runs and before
	 * listeners are told.
	 */
	protected void triggerDialogClosed() {
		dialog = null;
		save();
		for (ICertificateStoreListener listener : listeners) {
			listener.dialogClosed();
		}
	}

	protected void triggerDialogOpened() {
		for (ICertificateStoreListener listener : listeners) {
			listener.dialogOpened();
		}
	}
}
