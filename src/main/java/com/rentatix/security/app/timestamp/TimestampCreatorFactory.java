/*
 * Builds TimestampCreator processors, copying the data and service name args onto each new
 * processor; the creator reads its digest, digester and device args itself when it runs.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Logger;

public class TimestampCreatorFactory extends CommonProcessorFactory {

	public static final String ID = TimestampCreatorFactory.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * ARG_DATA must be a byte[] or null, otherwise the cast throws ClassCastException. The service
	 * name defaults to null.
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		TimestampCreator processor = new TimestampCreator(this);
		// This data is digested only when no precomputed digest arg is present.
		processor.setData((byte[]) args.get(TimestampCreator.ARG_DATA));
		// Used only in the creator's error message; device lookup reads this arg again.
		processor.setServiceName(ArgTools.getString(args, TimestampCreator.ARG_SERVICENAME, null));
		return processor;
	}
}
