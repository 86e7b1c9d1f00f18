/*
 * Contributes a popup menu and actions for signature entries shown in a SignatureInfo view.
 * declareActions registers a state detail action plus two SignatureEntryStateAction instances
 * keyed by command ids. declareWidgetDefinitionsPopup places the triggers into a top group with
 * two separated subgroups, each with its own visibility rule. Both certificate commands find the
 * selected entry's X.509 certificate through getCertificate, and supports limits the contribution
 * to SignatureInfo contexts.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.application.contribution.CommonWidgetDefinitionsFactory;
import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;
import com.rentatix.security.app.validation.StateDetailAction;
import com.rentatix.security.certstore.CertificateStore;
import com.rentatix.security.certstore.CertificateStoreTools;
import com.rentatix.security.certstore.ICertificateStore;
import com.rentatix.security.implementation.CertificateTools;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IValidationTarget;
import de.obvara.tools.action.Action;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodInvocationException;

import java.util.logging.Logger;

public class WDSignatureEntryStateContext extends CommonWidgetDefinitionsFactory {
	/**
	 * Serves as both the action id and the popup trigger name, so the two must stay equal.
	 */
	protected static final String CMD_OPEN_CERTSTORE = "showCertificate";

	protected static final String CMD_SAVE_CERTIFICATE = "saveCertificate";

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;
	
	/**
	 * Visibility rule for the certificate subgroup: it reads the "target" selection and the
	 * "context" processor from the widget instance. The processor is cast to SignatureInfo, so
	 * this rule only works in that context.
	 */
	private IMethodHandler maySave = new IMethodHandler() {
			
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			ISelection selection = (ISelection) ((IAttributeSupport) instance)
					.getAttribute("target");
			IProcessor processor = (IProcessor) ((IAttributeSupport) instance)
					.getAttribute("context");
			return maySaveCertificate(selection, (SignatureInfo) processor);
		}
	};
	
	@Override
	protected void declareActions(IActionRegistry registry) {
		StateDetailAction a = new StateDetailAction(this);
		registry.registerAction(a);
		// One action class serves both certificate commands; the id passed here decides what
		// perform does.
		Action openStoreAction = new SignatureEntryStateAction(
				CMD_OPEN_CERTSTORE);
		openStoreAction
				.setLabel(new Message(Msg,
						"WDSignatureEntryStateContext.LabelOpenCertStore"));
		registry.registerAction(openStoreAction);
		Action saveCertificateAction = new SignatureEntryStateAction(
				CMD_SAVE_CERTIFICATE);
		saveCertificateAction.setLabel(new Message(Msg,
				"WDSignatureEntryStateContext.LabelSaveCertificate"));
		registry.registerAction(saveCertificateAction);
	}

	@Override
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder group) {
		super.declareWidgetDefinitionsPopup(group);
		// show order
		group.startGroup("top", "flat; separator");
		{
			// The state detail trigger shows only when the selection check for IVSSignatureEntry
			// passes.
			group.startGroup(null, "flat; separator").setValue("visible",
					isSelection(IVSSignatureEntry.class, 1, 1));
			{
				group.createTrigger("StateDetailAction");
			}
			group.endGroup();
			// Both certificate triggers share the maySave rule, so they appear together, and only
			// when a certificate can be taken from the selection.
			group.startGroup(null, "flat; separator").setValue("visible",
					maySave);
			{
				group.createTrigger(CMD_OPEN_CERTSTORE);
				group.createTrigger(CMD_SAVE_CERTIFICATE);
			}
			group.endGroup();
		}
		group.endGroup();
	}
	
	/**
	 * Returns quietly when the selection yields no certificate; otherwise the certificate store
	 * shows the entry for it.
	 */
	protected void doOpenCertStore(ISelection selection, SignatureInfo result) {
		IX509Certificate cert = getCertificate(selection);
		if (cert == null) {
			return;
		}
		CertificateStoreTools.showCertificateEntry(cert, true);
	}
	
	/**
	 * Saves the selected entry's certificate with the view's application window; the trigger is
	 * only visible when maySave found a certificate.
	 */
	protected void doSaveCertificate(ISelection selection,
			SignatureInfo processor) {
		IX509Certificate certificate = getCertificate(selection);
		CertificateTools.saveCertificate(certificate,
				processor.getApplicationWindow());
	}	
	
	/**
	 * Follows selection, entry, certificate state, validation target and implementation object,
	 * returning null at the first step that fails. For example, a selection of two elements gives
	 * null, and one IVSSignatureEntry whose target wraps an IX509Certificate gives that
	 * certificate.
	 */
	protected IX509Certificate getCertificate(ISelection selection) {
		if (selection == null || selection.getSize() != 1) {
			return null;
		}
		Object element = selection.getFirstElement();
		if ((element instanceof IVSSignatureEntry) == false) {
			return null;
		}
		IVSCertificate certState = ((IVSSignatureEntry) element)
				.getCertificateState();
		if (certState == null) {
			return null;
		}
		IValidationTarget target = certState.getValidationTarget();
		if (target == null) {
			return null;
		}
		Object obj = target.getImpl();
		if (obj instanceof IX509Certificate) {
			return (IX509Certificate) obj;
		}
		return null;
	}
	
	protected ICertificateStore getCertificateStore() {
		return CertificateStore.get();
	}

	/**
	 * Needs both a certificate in the selection and a non-null store from CertificateStore.get.
	 */
	protected boolean mayOpenCertStore(ISelection selection,
			SignatureInfo processor) {
		// is there a selection?
		IX509Certificate certificate = getCertificate(selection);
		if (certificate == null) {
			return false;
		}
		// is there an open cert store?
		ICertificateStore store = getCertificateStore();
		if (store == null) {
			return false;
		}
		return true;
	}

	/**
	 * True exactly when getCertificate finds a certificate in the selection.
	 */
	protected boolean maySaveCertificate(ISelection selection,
			SignatureInfo processor) {
		// is there a selection?
		IX509Certificate certificate = getCertificate(selection);
		if (certificate == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Offers these contributions only when the context is a SignatureInfo view; the item is not
	 * looked at.
	 */
	protected boolean supports(Object context, Object item) {
		return context instanceof SignatureInfo;
	}
	
	private class SignatureEntryStateAction extends Action {

		public SignatureEntryStateAction(String id) {
			super(id, WDSignatureEntryStateContext.this);
		}

		/**
		 * Enabled for the two known command ids and disabled for a null or unknown id; whether the
		 * items appear is decided by the maySave group rule.
		 */
		@Override
		public boolean isEnabled(IFunctorCall _iFunctorCall) {
			String id = getId();
			if (id == null) {
				return false;
			} else if (id.equals(CMD_OPEN_CERTSTORE)) {
				return true;
			} else if (id.equals(CMD_SAVE_CERTIFICATE)) {
				return true;
			}
			return false;
		}

		@Override
		public Object perform(IFunctorCall _iFunctorCall) {
			// Processor and selection come from the call. The cast needs a SignatureInfo context,
			// and an unknown id does nothing.
			SignatureInfo processor = (SignatureInfo) WidgetContributionTools
					.getProcessor(_iFunctorCall);
			ISelection selection = WidgetContributionTools
					.getSelection(_iFunctorCall);
			String id = getId();
			if (id == null) {
				return null;
			} else if (id.equals(CMD_OPEN_CERTSTORE)) {
				doOpenCertStore(selection, processor);
			} else if (id.equals(CMD_SAVE_CERTIFICATE)) {
				doSaveCertificate(selection, processor);
			}
			return null;
		}
	}
}
