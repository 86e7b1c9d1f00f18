/*
 * Builds `CertificateImporter` processors from argument maps. It resolves the required device, the
 * trusted flag, the node-name template and the destination container. A destination may be a node,
 * a slash-separated group path, or absent (meaning the group library root). Group paths are
 * resolved against the environment's group library, and missing groups are created on the way.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.certstore.CertificateGroupLibrary;
import com.rentatix.security.certstore.CertificateGroupNode;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.ICertificateContainerNode;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

public class CertificateImporterFactory extends CommonCertificateImporterFactory {

	public static final String ID = CertificateImporterFactory.class.getName();

	/**
	 * Splits at the first slash and walks one level per call. For `A/B`, it finds or creates group
	 * A under `parent`, then B under A, and returns B. Empty segments, as in `/A` or `A//B`, stay
	 * at the current node, and `A/` returns A.
	 */
	protected static ICertificateContainerNode createGroupNode(ICertificateContainerNode parent, String pathSpec) {
		String groupName = null;
		String childPathSpec = null;
		int index = pathSpec.indexOf("/");
		if (index < 0) {
			groupName = pathSpec;
		} else {
			groupName = pathSpec.substring(0, index);
			childPathSpec = pathSpec.substring(index + 1);
		}
		ICertificateContainerNode effectiveParent = null;
		if (StringTools.isEmpty(groupName)) {
			effectiveParent = parent;
		} else {
			ICertificateNode aChild = parent.getChild(groupName);
			// An existing child with that name that is not a container stops the walk with
			// IllegalArgumentException.
			if (aChild != null && (!(aChild instanceof ICertificateContainerNode))) {
				throw new IllegalArgumentException("invalid node name - no group: " + groupName);
			}
			ICertificateContainerNode aGroupNode = (ICertificateContainerNode) parent.getChild(groupName);
			if (aGroupNode == null) {
				CertificateGroupNode newGroupNode = new CertificateGroupNode();
				newGroupNode.setName(groupName);
				parent.addChild(newGroupNode);
				aGroupNode = newGroupNode;
			}
			effectiveParent = aGroupNode;
		}
		if (StringTools.isEmpty(childPathSpec)) {
			return effectiveParent;
		}
		return createGroupNode(effectiveParent, childPathSpec);
	}

	protected static ICertificateContainerNode getArgCertificateContainerNode(IArgs args, String name) {
		Object groupNodeArg = args.get(name);
		if (groupNodeArg == null) {
			// A missing argument falls back to the group library root, which is itself returned as
			// the container.
			groupNodeArg = CertificateStoreEnvironment.get().getGroupLibrary();
		}
		if (groupNodeArg instanceof ICertificateContainerNode) {
			return (ICertificateContainerNode) groupNodeArg;
		} else if (groupNodeArg instanceof String) {
			String pathSpec = (String) groupNodeArg;
			CertificateGroupLibrary root = CertificateStoreEnvironment.get().getGroupLibrary();
			// Groups are only created when the whole path is not found directly.
			ICertificateContainerNode result = (ICertificateContainerNode) root.get(pathSpec);
			if (result == null) {
				result = createGroupNode(root, pathSpec);
			}
			return result;
		} else {
			// Any other argument type is rejected, with the argument name as the message.
			throw new IllegalArgumentException(name);
		}
	}

	protected CommonProcessor basicCreateProcessor(IArgs args) throws ObjectCreationException {
		// Groups named in a string destination are created here, at creation time, before the
		// processor ever runs. Trusted defaults to false, and the name template defaults to the
		// subject label.
		CertificateImporter result = new CertificateImporter(this);
		result.setDevice(CertificateImporter.getDevice(args));
		result.setTrusted(ArgTools.getBool(args, CertificateImporter.ARG_TRUSTED, false));
		result.setNodeName(ArgTools.getString(args, CertificateImporter.ARG_NODENAME,
				CertificateImporter.DEFAULT_NODENAME));
		result.setDestinationNode(getArgCertificateContainerNode(args, CertificateImporter.ARG_DESTINATIONNODE));
		return result;
	}

	public Class getService() {
		return Object.class;
	}

}
