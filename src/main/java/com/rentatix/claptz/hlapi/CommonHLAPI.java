/*
 * Base for high-level API classes. Constructing one attaches to the current stage, launching an
 * embedded stage with getStageArgs when Stage.get returns null. Handles wrap documents and
 * processors, and the accessors cast handles back to CommonHandle to unwrap them.
 */
package com.rentatix.claptz.hlapi;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.stage.main.EmbeddedStage;
import com.rentatix.claptz.stage.main.IStage;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.string.StringTools;

public abstract class CommonHLAPI {
	/**
	 * Static lock shared by all instances, so two concurrent constructors cannot both see no stage
	 * and launch two.
	 */
	private static final Object stagelock = new Object();

	private IStage stage;

	protected CommonHLAPI() {
		synchronized (stagelock) {
			stage = Stage.get();
			if (stage == null) {
				new EmbeddedStage().launch(getStageArgs());
				stage = Stage.get();
			}
		}
	}

	protected IDocumentHandle createDocumentHandle(IDocument impl) {
		return new DocumentHandle(impl);
	}

	protected IProcessorHandle createProcessorHandle(IProcessor impl) {
		return new ProcessorHandle(impl);
	}

	protected IDocument getDocument(IDocumentHandle handle) {
		return (IDocument) ((CommonHandle) handle).getImpl();
	}

	protected Object getImpl(IHandle handle) {
		return ((CommonHandle) handle).getImpl();
	}

	protected IProcessor getProcessor(IProcessorHandle handle) {
		return (IProcessor) ((CommonHandle) handle).getImpl();
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected String[] getStageArgs() {
		return StringTools.parseCommandline("-launch embedded");
	}

	protected void release(IHandle handle) {
		((CommonHandle) handle).release();
	}
}
