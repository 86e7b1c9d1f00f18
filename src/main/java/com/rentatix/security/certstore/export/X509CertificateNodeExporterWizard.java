/*
 * Wizard version of the X.509 node exporter. It fills the sub-wizard's device args with the
 * certificate and a lazy key accessor. When the node reports it cannot export its key, it also
 * adds a selector that leaves out key-exporting factories. The selector looks up registered
 * factories each time it is asked, not when the args are filled.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.IProcessorFactorySelector;
import com.rentatix.security.certificate.export.ICertificateExporter;
import com.rentatix.security.certificate.export.IKeyAccess;
import com.rentatix.security.certificate.export.IKeyExporterFactory;
import com.rentatix.security.certstore.IX509CertificateNode;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.functor.IArgs;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

public class X509CertificateNodeExporterWizard extends
		CommonCertificateNodeExporterWizard {

	public X509CertificateNodeExporterWizard(IWizardFactory factory,
			IArgs initialSettings) {
		super(factory, initialSettings);
	}

	@Override
	protected void fillDeviceArgs(IArgs deviceArgs) throws Exception {
		if( !getNode().canExportKey() ) {
			// offer only exporters that do not export the private key
			deviceArgs.put("availableCertificateExporters", new IProcessorFactorySelector() {
				public IProcessorFactory[] getProcessorFactories() {
					IProcessorFactory[] factories = ProcessorTools.lookupProcessorFactories(ICertificateExporter.class);
					List<IProcessorFactory> result = new ArrayList<IProcessorFactory>();
					for (IProcessorFactory factory : factories) {
						// Example: with registered factories A, which exports certificates only,
						// and B, which implements IKeyExporterFactory, only A is offered.
						if( !(factory instanceof IKeyExporterFactory)) {
							result.add(factory);
						}
					}
					return result.toArray(new IProcessorFactory[result.size()]);
				}
			});
		}
		deviceArgs.put("certificate", getCertificate());
		// The key accessor is added even when canExportKey is false; the key is kept back only by
		// limiting which exporters can be chosen.
		deviceArgs.put("privateKey", getPrivateKey());
	}

	protected IX509Certificate getCertificate() throws Exception {
		return getNode().getX509Certificate();
	}

	@Override
	public IX509CertificateNode getNode() {
		return (IX509CertificateNode) super.getNode();
	}

	protected IKeyAccess getPrivateKey() throws Exception {
		return new IKeyAccess() {
			public PrivateKey getKey(char[] password) throws Exception {
				return getNode().getPrivateKey(password);
			}

			public boolean verifyPassword(char[] password) {
				try {
					// A thrown exception or a null key both count as a failed password check.
					return getKey(password) != null;
				} catch (Exception e) {
					return false;
				}
			}
		};
	}

}
