/*
 * Implements IWizard with no behaviour: the constructor ignores its arguments, the void methods do
 * nothing, and every getter returns null or false. Run through WizardTools.process, start does
 * nothing, and getExitCode and getException both return null, so neither the cancel branch nor the
 * error branch fires and the call yields null.
 */
package com.rentatix.claptz.common.wizard.common;

import com.rentatix.claptz.common.processor.ProcessorExitCode;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;

import java.util.Set;

public class NullWizard implements IWizard {

	public NullWizard(IWizardFactory wizardFactory, IArgs args) {
	}

	public void addNotificationListener(EventType type,
	        INotificationListener listener) {
	}

	public void dispose() {
	}

	public IArgs getArgs() {
		return null;
	}

	public Object getAttribute(Object key) {
		return null;
	}

	public Exception getException() {
		return null;
	}

	public ProcessorExitCode getExitCode() {
		return null;
	}

	public IArgs getLocalArgs() {
		return null;
	}

	public Object getResult() {
		return null;
	}

	public IArgs getResultArgs() {
		return null;
	}

	public IWizardFactory getWizardFactory() {
		return null;
	}

	/**
	 * Stays false even after start, since no state is kept.
	 */
	public boolean isStarted() {
		return false;
	}

	public Object removeAttribute(Object key) {
		return null;
	}

	public void removeNotificationListener(EventType type,
	        INotificationListener listener) {
	}

	public Object setAttribute(Object key, Object value) {
		return null;
	}

	public void start() {
	}

	public void stop() {
	}

	public boolean stopRequested(Set stopRequesters) {
		return false;
	}

}
