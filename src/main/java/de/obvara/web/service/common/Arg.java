package de.obvara.web.service.common;

import de.obvara.tools.functor.IArgs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * One binding of {@link Args}: a name and a value, which is {@link Args#UNDEFINED} while the
 * binding is only declared.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Arg implements IArgs.IBinding {
	private String name;

	private Object value;

	public Arg() {
		super();
	}

	public Arg(String name, Object value) {
		super();
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return isDefined() ? value : null;
	}

	@Override
	public boolean isDefined() {
		return value != Args.UNDEFINED;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
