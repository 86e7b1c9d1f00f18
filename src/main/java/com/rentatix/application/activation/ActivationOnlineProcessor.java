/*
 * Activates a license online: performActivation builds a CXF SOAP client for the activation
 * service, sends the product key and any e-mail address, and imports the returned bytes into the
 * license repository. The endpoint comes from the processor argument serviceAddress, else the
 * default address. Every failure along that path goes to fail instead of being thrown.
 */
package com.rentatix.application.activation;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.biz.ws.server.onlineactivation.OnlineActivation;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.license.LicenseRepository;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.web.service.common.Args;

import org.apache.cxf.ext.logging.LoggingInInterceptor;
import org.apache.cxf.ext.logging.LoggingOutInterceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;

public class ActivationOnlineProcessor extends ActivationProcessor {
	/**
	 * The name of the parameter argument for the service address.
	 */
	public static final String ARG_SERVICEADDRESS = "serviceAddress";

	/**
	 * The address of the WebService.
	 */
	protected static String DEFAULT_SERVICEADDRESS = "http://activation.example/webservice/license/OnlineActivation";

	public ActivationOnlineProcessor(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	public String getServiceAddress() {
		// Read on each call, so whatever argument is set when activation runs decides the
		// endpoint.
		return ArgTools.getString(getArgs(), ARG_SERVICEADDRESS, DEFAULT_SERVICEADDRESS);
	}

	@Override
	protected ActivationOnlineProcessorFactory myFactory() {
		return (ActivationOnlineProcessorFactory) getProcessorFactory();
	}

	@Override
	protected void performActivation() {
		try {
			JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
			factory.getInInterceptors().add(new LoggingInInterceptor());
			factory.getOutInterceptors().add(new LoggingOutInterceptor());
			factory.setServiceClass(OnlineActivation.class);
			factory.setAddress(getServiceAddress());

			OnlineActivation service = (OnlineActivation) factory.create();
			Args args = new Args();
			// With no e-mail set, the entry is left out of the arguments entirely rather than sent
			// empty.
			if (getEMail() != null) {
				args.put("email", getEMail());
			}
			byte[] data = service.activate(getProductKey(), args);
			// The returned bytes reach the repository through an in-memory locator, with no file
			// written first.
			ByteArrayLocator byteArrayLocator = new ByteArrayLocator(data,
					"online_activation", "lic");
			LicenseRepository.get().importLicense(byteArrayLocator);
		} catch (Exception e) {
			// Because Exception is caught, no failure escapes performActivation; it is reported
			// only through fail.
			fail(e);
		}
	}
}
