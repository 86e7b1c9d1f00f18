/*
 * Builds an UpdateCRLsProcessor whose nodes come from the arguments or, when they name none, from
 * the whole CRL library.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateCRLsProcessorFactory extends CommonProcessorFactory {

	static public final String ID = UpdateCRLsProcessorFactory.class.getName();

	/**
	 * Depth-first, parent before children. Only X.509 nodes that allow updating are kept; group
	 * nodes contribute only their descendants.
	 */
	static public List collectCRLNodes(ICRLNode node) {
		List result = new ArrayList();
		if (node instanceof IX509CRLNode) {
			if (node.mayUpdate()) {
				result.add(node);
			}
		}
		for (Iterator iterator = node.getChildren().iterator(); iterator
				.hasNext();) {
			ICRLNode child = (ICRLNode) iterator.next();
			result.addAll(collectCRLNodes(child));

		}
		return result;
	}

	/**
	 * A list is returned as is; a single node is expanded to its updatable subtree. Any other
	 * value, including a missing argument with a null default, gives null.
	 */
	static public List<IX509CRLNode> getCRLs(IArgs args, Object defaultValue) {
		Object crls = args.get(UpdateCRLsProcessor.ARG_CRLS);
		if (crls == null) {
			crls = defaultValue;
		}
		if (crls instanceof List) {
			return (List) crls;
		} else if (crls instanceof ICRLNode) {
			return collectCRLNodes((ICRLNode) crls);
		}
		return null;
	}

	protected CommonProcessor basicCreateProcessor(IArgs args) {
		UpdateCRLsProcessor processor = new UpdateCRLsProcessor(this);
		processor.setCrls(getCRLs(args, CRLStoreEnvironment.get()
				.getCRLLibrary()));
		return processor;
	}

}
