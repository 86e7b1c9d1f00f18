/*
 * Provides the action that starts timestamp creation for the current document. It is enabled only
 * when the current application subject is a document processor holding a document and the
 * timestamp device provider lists at least one device. A listener on the provider's "devices"
 * attribute re-fires "enabled", so the enablement follows device changes. Performing hands the
 * call to TimestampTools.performTimestampWizard.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationSubject;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.tools.action.Action;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.wrapper.AttributeChangeListener;
import de.obvara.tools.functor.IFunctorCall;

import javax.annotation.PostConstruct;

public class CreateTimestampAction extends Action {

	/**
	 * Holds the most recently constructed instance; get returns null until one exists.
	 */
	private static CreateTimestampAction INSTANCE;

	public static CreateTimestampAction get() {
		return INSTANCE;
	}

	/**
	 * Takes effect only after hookListener has attached it to the provider.
	 */
	private AttributeChangeListener devicesListener = new AttributeChangeListener(
			"devices") { //$NON-NLS-1$
		public void handleAttributeChange(AttributeChangedEvent e) {
			triggerChange("enabled"); //$NON-NLS-1$
		}
	};

	public CreateTimestampAction() {
		INSTANCE = this;
	}

	public boolean isChecked(IFunctorCall call) {
		return false;
	}

	public boolean isEnabled(IFunctorCall call) {
		IApplicationSubject subject = ApplicationTools.getApplicationSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return false;
		}
		IDocument document = ((IDocumentProcessor) subject).getDocument();
		if (document == null) {
			return false;
		}
		return isServiceAvailable();
	}

	/**
	 * Runs after construction; without it, device changes would not update the enabled state.
	 */
	@PostConstruct
	public void hookListener() {
		TimestampDeviceProvider.PROVIDER.addNotificationListener(AttributeChangedEvent.ID,
				devicesListener);
	}

	protected boolean isServiceAvailable() {
		// Checks only whether a first device exists, without counting the devices.
		return TimestampDeviceProvider.PROVIDER.listDevices(null).hasNext();
	}

	public Object perform(IFunctorCall call) {
		TimestampTools.performTimestampWizard(call);
		touch();
		return null;
	}

}
