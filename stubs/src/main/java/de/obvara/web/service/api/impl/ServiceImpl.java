// Stand-in for the maker's de.obvara.web.service library, which no registry serves.
package de.obvara.web.service.api.impl;

import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.web.service.server.converter.SoapResultConverter;

import jakarta.annotation.Resource;
import jakarta.xml.ws.WebServiceContext;

/**
 * The base of a web service implementation: the container hands it the context of the current
 * call; the results of its calls are converted by {@link SoapResultConverter}.
 */
public class ServiceImpl {

	static {
		ConverterRegistry.get().registerConverter(new SoapResultConverter());
	}

	@Resource
	private WebServiceContext webServiceContext;

	/**
	 * The context of the call being served, null outside a container.
	 */
	protected WebServiceContext getWebServiceContext() {
		return webServiceContext;
	}
}
