/*
 * Runs a product activation as a processor step. basicRun first calls the superclass run, opens a
 * progress task when a monitor is set, hands the real work to the subclass's performActivation,
 * closes the task and then marks the run ok. The arg name constants are the keys under which the
 * product key, email and protocol are stored in the args that the getters read back.
 */
package com.rentatix.application.activation;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;

public abstract class ActivationProcessor extends CommonProcessor {
	public static final String ARG_PRODUCTKEY = "productKey";

	public static final String ARG_EMAIL = "email";

	public static final String ARG_PROTOCOL = "protocol";

	public static final String VALUE_PROTOCOL_MAIL = "mail";

	public static final String VALUE_PROTOCOL_PAPER = "paper";

	public static final String VALUE_PROTOCOL_PHONE = "phone";

	public static final String VALUE_PROTOCOL_ONLINE = "online";

	public static final String ARG_PROTOCOLPROCESSOR = "protocolProcessor";

	public static final String ARG_PROTOCOLPROCESSORARGS = "protocolProcessorArgs";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public ActivationProcessor(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected final void basicRun() throws Exception {
		super.basicRun();
		if (getProgressMonitor() != null) {
			getProgressMonitor().begin(Msg.getString("ActivationProcessor.TaskBegin"), 0.0f);
		}
		// The finally ends the progress task even when performActivation throws; in that case ok()
		// is skipped and the exception propagates to the caller.
		try {
			performActivation();
		} finally {
			if (getProgressMonitor() != null) {
				getProgressMonitor().end();
			}
		}
		ok();
	}

	/**
	 * @return The user entered email or null.
	 */
	public String getEMail() {
		return ArgTools.getString(getArgs(), ARG_EMAIL, null);
	}

	/**
	 * Returns null when the args hold no product key.
	 */
	public String getProductKey() {
		return ArgTools.getString(getArgs(), ARG_PRODUCTKEY, null);
	}

	protected abstract void performActivation();

}
