/*
 * Runs a configured code exit as a processor step. The factory fills in the type, source and args.
 * basicRun builds a CodeExit from the type and source, performs it with a FunctorCall made from
 * myself() and the args, and stores the outcome as the processor result. When a result is
 * reference counted, the runner holds one acquired handle on it, swaps that handle when the result
 * is replaced, and gives it back when resources are released.
 */
package com.rentatix.claptz.common.codeexit.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.component.IReferenceCounter;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

public class CodeExitRunner extends CommonProcessor {
	public static final String ARG_TYPE = "type";

	public static final String ARG_SOURCE = "source";

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IArgs codeExitArgs;

	private String codeExitType;

	private String codeExitSource;

	/**
	 * Handle returned by acquire() on the current result; the same handle is passed back to
	 * release() so the counter can match the pair.
	 */
	private Object resultReferenceHandle;

	public CodeExitRunner(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected void basicRun() {
		try {
			// Without a type there is nothing to run, so this returns without calling ok() or
			// fail() and without setting a result.
			if (StringTools.isEmpty(getCodeExitType())) {
				return;
			}
			FunctorCall functorCall = new FunctorCall(
					myself(),
					getCodeExitArgs());
			CodeExit codeExit = new CodeExit(null);
			codeExit.setType(getCodeExitType());
			codeExit.setSource(getCodeExitSource());
			Object result = codeExit.perform(functorCall);
			// Goes through the override below, so a reference-counted result is acquired before
			// ok() is signalled.
			setResult(result);
			ok();
		} catch (FunctorInvocationException e) {
			// Reports the exception thrown inside the code exit rather than its wrapper, falling
			// back to the wrapper itself when it carries no cause.
			fail(e.getCause() == null ? e : e.getCause());
		} catch (Exception e) {
			fail(e);
		}
	}

	/**
	 * Never returns null: when no args were set, each call creates a fresh empty Args, so entries
	 * put into it are not kept.
	 */
	public IArgs getCodeExitArgs() {
		if (codeExitArgs == null) {
			return Args.create();
		}
		return codeExitArgs;
	}

	public String getCodeExitSource() {
		return codeExitSource;
	}

	public String getCodeExitType() {
		return codeExitType;
	}

	@Override
	protected CodeExitRunnerFactory myFactory() {
		return (CodeExitRunnerFactory) getProcessorFactory();
	}

	@Override
	protected void releaseResources() {
		// Gives back the reference held on the result before the inherited cleanup runs.
		if (getResult() instanceof IReferenceCounter) {
			((IReferenceCounter) getResult()).release(resultReferenceHandle);
		}
		super.releaseResources();
	}

	public void setCodeExitArgs(IArgs codeExitArgs) {
		this.codeExitArgs = codeExitArgs;
	}

	public void setCodeExitSource(String codeExitSource) {
		this.codeExitSource = codeExitSource;
	}

	public void setCodeExitType(String codeExitType) {
		this.codeExitType = codeExitType;
	}

	@Override
	protected void setResult(Object result) {
		// Releases the old result's handle before acquiring one on the new result, so at most one
		// reference is held at a time; setting the same counted object again releases and
		// re-acquires it, leaving its count unchanged.
		if (getResult() instanceof IReferenceCounter) {
			((IReferenceCounter) getResult()).release(resultReferenceHandle);
		}
		if (result instanceof IReferenceCounter) {
			resultReferenceHandle = ((IReferenceCounter) result).acquire();
		}
		super.setResult(result);
	}

}
