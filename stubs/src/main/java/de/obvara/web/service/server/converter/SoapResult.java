// Stand-in for the maker's de.obvara.web.service library, which no registry serves.
package de.obvara.web.service.server.converter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The result of a web service call as it goes over the wire: a string, number, boolean, bytes or
 * nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "soapResult")
public class SoapResult {

	@XmlElement(nillable = true)
	private Object value;

	public SoapResult() {
		super();
	}

	public SoapResult(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
