/*
 * Keeps the processor a widget is bound to as an attribute on its widget item, and rebinds it when
 * the window's subject changes. When a model change reports the window's subject attribute, the
 * old subject goes to disarmSubject, the new one from the source window is stored, and then it
 * goes to armSubject. disarm also unhooks the stored subject. Subclasses fill in the empty arm and
 * disarm hooks to add and remove their listeners.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.widget.IWidgetItem;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;

abstract public class SWTApplicationSubjectWidgetFactory extends
		SWTApplicationWindowWidgetFactory {

	/**
	 * Key under which the bound processor is stored on each widget item; getSubject and setSubject
	 * read and write it.
	 */
	static private final Attribute ATTR_SUBJECT = new Attribute("subject");

	protected void armSubject(IWidgetItem widgetItem, IProcessor subject) {
	}

	@Override
	protected void disarm(IWidgetItem widgetItem) {
		super.disarm(widgetItem);
		IProcessor subject = getSubject(widgetItem);
		if (subject != null) {
			disarmSubject(widgetItem, subject);
		}
	}

	protected void disarmSubject(IWidgetItem widgetItem, IProcessor subject) {
	}

	protected IProcessor getSubject(IWidgetItem widgetItem) {
		return (IProcessor) widgetItem.getAttribute(ATTR_SUBJECT);
	}

	/**
	 * The event must be an AttributeChangedEvent, otherwise the cast throws; changes to any other
	 * attribute are ignored.
	 */
	protected void onModelChange(IWidgetItem widgetItem, Event event) {
		Object attribute = ((AttributeChangedEvent) event).getAttribute();
		if (IApplicationWindow.ATTR_SUBJECT.equals(attribute)) {
			onSubjectChange(widgetItem, event);
		}
	}

	/**
	 * The old subject is disarmed before the new one is stored, so its listeners are gone first.
	 * The event source must be an IApplicationWindow. A null new subject is stored and passed to
	 * armSubject as it is.
	 */
	protected void onSubjectChange(IWidgetItem widgetItem, Event event) {
		IProcessor old = getSubject(widgetItem);
		if (old != null) {
			disarmSubject(widgetItem, old);
		}
		IApplicationSubject model = ((IApplicationWindow) event.getSource())
				.getSubject();
		setSubject(widgetItem, model);
		armSubject(widgetItem, model);
	}

	protected void setSubject(IWidgetItem widgetItem, IProcessor value) {
		widgetItem.setAttribute(ATTR_SUBJECT, value);
	}

}
