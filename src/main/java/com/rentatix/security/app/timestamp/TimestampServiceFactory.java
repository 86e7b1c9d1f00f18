/*
 * Creates TimestampService processors, copying the "data" bytes and the "serviceName" string from
 * the init args into each new processor; a missing service name becomes null. The factory id is
 * its class name.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Logger;

public class TimestampServiceFactory extends CommonProcessorFactory {
	public static final String ID = TimestampServiceFactory.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	protected CommonProcessor basicCreateProcessor(IArgs initArgs) {
		TimestampService processor = new TimestampService(this);
		processor.setData((byte[]) initArgs.get(TimestampService.ARG_DATA));
		processor.setServiceName(ArgTools.getString(initArgs, TimestampService.ARG_SERVICENAME, null));
		return processor;
	}

	@Override
	public String getId() {
		return ID;
	}

}
