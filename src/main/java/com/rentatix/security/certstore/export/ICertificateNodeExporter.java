package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.IProcessor;

/**
 * Argument names shared by exporters, their factories and their wizards.
 */
public interface ICertificateNodeExporter extends IProcessor {
	/**
	 * The node to be exported
	 */
	String ARG_NODE = "node";

	/**
	 * The device exporter args
	 */
	String ARG_DEVICEARGS = "deviceArgs";

	/**
	 * The device exporter
	 */
	String ARG_DEVICE = "device";

}
