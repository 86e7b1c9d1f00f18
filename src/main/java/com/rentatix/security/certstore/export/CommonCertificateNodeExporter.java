/*
 * Base exporter that hands the actual output to a separate device processor. On run it resolves
 * the device factory from the "device" argument and copies the "deviceArgs" map. It lets
 * subclasses add entries through fillDeviceArgs, runs the device, and reports ok or fail. The node
 * is not a constructor argument; the factory sets it afterwards.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

abstract public class CommonCertificateNodeExporter extends CommonProcessor
		implements ICertificateNodeExporter {

	static public IArgs getDeviceArgs(IArgs args) {
		// Returns null when no device args are present.
		return ArgTools.getArgs(args, ICertificateNodeExporter.ARG_DEVICEARGS,
				null);
	}

	static public IProcessorFactory getDeviceFactory(IArgs args) {
		// The device may be given as a factory instance or as a factory id to look up; a missing
		// value or any other type yields null.
		Object device = args.get(ICertificateNodeExporter.ARG_DEVICE, null);
		if( device instanceof IProcessorFactory) {
			return (IProcessorFactory)device;
		} else if( device instanceof String ) {
			return ProcessorTools.lookupProcessorFactory((String)device);
		}
		return null;
	}

	private ICertificateNode node;

	/**
	 * @param factory
	 */
	public CommonCertificateNodeExporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		try {
			IProcessorFactory deviceFactory = getDeviceFactory(getArgs());
			// An empty Args stands in when none was given, and the copy keeps fillDeviceArgs
			// additions out of the caller's args.
			IArgs deviceArgs = ArgTools.getArgs(getArgs(),
					ICertificateNodeExporter.ARG_DEVICEARGS, Args.create())
					.copy();
			fillDeviceArgs(deviceArgs);
			ProcessorTools.process(deviceFactory, deviceArgs);
			ok();
		} catch (Exception e) {
			// Any exception from resolving, filling or running the device is reported through fail
			// instead of being thrown.
			fail(e);
		}
	}

	/**
	 * This method is called in order to populate the export properties of the
	 * export device before invoking it.
	 *
	 * @param deviceArgs
	 * @throws Exception
	 */
	protected void fillDeviceArgs(IArgs deviceArgs) throws Exception {
		// may be extended
	}

	/**
	 * @return the node
	 */
	public ICertificateNode getNode() {
		return node;
	}

	/**
	 * @param node
	 *            the node to set
	 */
	public void setNode(ICertificateNode node) {
		this.node = node;
	}

}
