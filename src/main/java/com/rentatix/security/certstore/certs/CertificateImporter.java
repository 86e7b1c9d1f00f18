/*
 * Imports certificates by running a nested importer ("device") and storing whatever key store
 * entries it returns. Each entry is marked trusted or untrusted, added to the environment's
 * virtual key store, and linked to a new certificate node under the destination node, named from a
 * template. The setters must be filled first, which `CertificateImporterFactory` does. The
 * processor's result is the list of created nodes, and the environment is saved once at the end.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.CertificateNode;
import com.rentatix.security.certstore.CertificateStoreEnvironment;
import com.rentatix.security.certstore.ICertificateContainerNode;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.info.X500SimpleName;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.PushScopeStringEvaluator;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CertificateImporter extends CommonProcessor implements ICertificateImporter {

	public static final String ARG_DEVICE = "device";

	public static final String ARG_DEVICEARGS = "deviceArgs";

	public static final String ARG_DESTINATIONNODE = "destinationNode";

	public static final String ARG_NODENAME = "nodeName";

	public static final String ARG_TRUSTED = "trusted";

	/**
	 * The default template yields just the certificate's subject label.
	 */
	public static final String DEFAULT_NODENAME = "${subjectLabel}";

	private static final Logger Log = PACKAGE.Log;

	public static ICertificateImporter getDevice(IArgs args) throws ObjectCreationException {
		// Fails with ObjectCreationException when no processor is given under `device`.
		ICertificateImporter result = (ICertificateImporter) ProcessorTools
				.getArgProcessor(args, ARG_DEVICE, null);
		if (result == null) {
			throw new ObjectCreationException("illegal argument 'device'");
		}
		return result;
	}

	private ICertificateImporter device;

	/**
	 * Applied to every imported entry before it is added to the key store.
	 */
	private boolean trusted;

	private ICertificateContainerNode destinationNode;

	/**
	 * Name template evaluated per certificate in `createNodeName`.
	 */
	private String nodeName;

	public CertificateImporter(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * The device's failure state is checked right after `start` returns, and a failure is passed
	 * on unchanged.
	 */
	@Override
	protected void basicRun() {
		getDevice().start();
		if (getDevice().isFailed()) {
			fail(getDevice().getException());
		} else {
			// The device's result must be a list of `IVirtualKeyStoreEntry`. A null result gives
			// an empty node list that is still saved and reported as ok.
			List result = (List) getDevice().getResult();
			List importedNodes = new ArrayList();
			if (result != null) {
				ICertificateContainerNode destinationNode = getDestinationNode();
				// The index starts at 1 and counts every entry, including failed ones, so the
				// third entry is named with index 3 even if the second failed.
				int idx = 1;
				for (Iterator iterator = result.iterator(); iterator.hasNext();) {
					IVirtualKeyStoreEntry keyStoreEntry = (IVirtualKeyStoreEntry) iterator.next();
					try {
						keyStoreEntry.setTrusted(isTrusted());
						CertificateStoreEnvironment.get().getVirtualKeystore().addEntry(keyStoreEntry, true);
						CertificateNode node = new CertificateNode();
						node.setName(createNodeName(keyStoreEntry.getCertificate(), idx));
						node.setAlias(keyStoreEntry.getAlias());
						destinationNode.addChild(node);
						importedNodes.add(node);
					} catch (Exception e) {
						Log.log(Level.WARNING, e.getMessage(), e);
					}
					idx++;
				}
			}
			setResult(importedNodes);
			// Saved even when some or all entries failed.
			CertificateStoreEnvironment.get().save();
			ok();
		}
	}

	protected String createNodeName(IX509Certificate certificate, int idx) {
		// The template can use `subjectLabel`, `index`, and `issuer` or `subject` when those
		// principals are present. These are pushed as a scope over the shared template evaluator.
		MapResolver resolver = new MapResolver();
		resolver.put("subjectLabel", CertificateTools.getSubjectLabel(certificate));
		if (certificate.getIssuerX500Principal() != null) {
			resolver.put("issuer", new X500SimpleName(certificate.getIssuerX500Principal().getName()));
		}
		if (certificate.getSubjectX500Principal() != null) {
			resolver.put("subject", new X500SimpleName(certificate.getSubjectX500Principal().getName()));
		}
		resolver.put("index", idx);
		IStringEvaluator evaluator = TemplateEvaluator.get();
		IStringEvaluator nameEvaluator = new PushScopeStringEvaluator(evaluator, resolver);
		try {
			return (String) nameEvaluator.evaluate(getNodeName(), Args.create());
		} catch (EvaluationException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
			// If evaluation fails, the raw template text becomes the node name.
			return getNodeName();
		}
	}

	public ICertificateContainerNode getDestinationNode() {
		return destinationNode;
	}

	public ICertificateImporter getDevice() {
		return device;
	}

	public String getNodeName() {
		return nodeName;
	}

	public boolean isTrusted() {
		return trusted;
	}

	public void setDestinationNode(ICertificateContainerNode destinationNode) {
		this.destinationNode = destinationNode;
	}

	public void setDevice(ICertificateImporter device) {
		this.device = device;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}
}
