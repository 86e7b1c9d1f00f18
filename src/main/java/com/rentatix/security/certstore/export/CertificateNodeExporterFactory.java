/*
 * Builds an exporter processor by asking the certificate node itself. The node taken from the
 * "node" argument has its "Exporter" method invoked reflectively with the full args. The result is
 * cast to CommonProcessor, and all failures come out as ObjectCreationException.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateNodeExporterFactory extends CommonProcessorFactory {
	public static final String ID = CertificateNodeExporterFactory.class
			.getName();

	public static final String METHOD_EXPORTER = "Exporter";

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		return basicCreateExporter((ICertificateNode) args
				.get(ICertificateNodeExporter.ARG_NODE), args);
	}

	protected CommonProcessor basicCreateExporter(ICertificateNode node,
			IArgs args) throws ObjectCreationException {
		try {
			return (CommonProcessor) ObjectModelTools.invoke(node,
					METHOD_EXPORTER, args);
		} catch (MethodException e) {
			// The exception thrown by the node's method is unwrapped. An ObjectCreationException
			// is rethrown unchanged, and any other cause is wrapped.
			Throwable t = e.getCause() == null ? e : e.getCause();
			if (t instanceof ObjectCreationException) {
				throw (ObjectCreationException) t;
			}
			throw new ObjectCreationException(t);
		} catch (Exception e) {
			throw new ObjectCreationException("unexpected error", e);
		}
	}

	@Override
	public Class getService() {
		return Object.class;
	}

}
