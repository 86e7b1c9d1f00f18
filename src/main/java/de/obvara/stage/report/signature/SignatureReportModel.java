package de.obvara.stage.report.signature;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.document.validation.DocumentValidatorFactory;
import com.rentatix.security.document.validation.IVSSignedDocument;

import de.obvara.security.validation.IValidationMessage;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates the document in the arg "document" and makes the report model of the result: a list
 * of lines, one per node of the tree of states with its messages below it, indented by depth.
 */
public class SignatureReportModel extends CommonProcessor<List<String>> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public SignatureReportModel(IProcessorFactory factory) {
		super(factory);
	}

	protected void addLines(List<String> lines, IStateNode node, String indent) {
		if (node == null) {
			return;
		}
		lines.add(indent + node.getDisplayMessage());
		for (IValidationMessage message : node.getState().getMessages()) {
			lines.add(indent + "    - " + message.getText()); //$NON-NLS-1$
		}
		for (IStateNode child : node.getChildren()) {
			addLines(lines, child, indent + "    "); //$NON-NLS-1$
		}
	}

	@Override
	protected void basicRun() throws Exception {
		IDocument document = (IDocument) getArgs().get("document"); //$NON-NLS-1$
		Args args = Args.createNamed("document", document); //$NON-NLS-1$
		IVSSignedDocument state = (IVSSignedDocument) ProcessorTools.process(DocumentValidatorFactory.ID, args);
		List<String> lines = new ArrayList<String>();
		lines.add(Msg.getString("SignatureReportModel.Title", document.getShortName())); //$NON-NLS-1$
		lines.add(""); //$NON-NLS-1$
		addLines(lines, StateNodeTools.createNode(state), ""); //$NON-NLS-1$
		setResult(lines);
		ok();
	}
}
