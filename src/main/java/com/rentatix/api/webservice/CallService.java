package com.rentatix.api.webservice;

import de.obvara.web.service.api.ServiceException;
import de.obvara.web.service.common.Map;
import de.obvara.web.service.server.converter.SoapResult;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * The web service of the API: calls a method of a top-level object by name, without or with
 * named arguments.
 */
@WebService(name = "CallService", targetNamespace = "http://webservice.api.rentatix.com/")
@XmlSeeAlso({ SoapResult.class, Map.class })
public interface CallService {

	@WebMethod
	@WebResult(name = "result")
	public Object call(@WebParam(name = "name") String name) throws ServiceException;

	@WebMethod
	@WebResult(name = "result")
	public Object callArgs(@WebParam(name = "name") String name, @WebParam(name = "args") Map args)
			throws ServiceException;
}
