/*
 * Top-level view of an evidence record validation node: a signature level row followed by one
 * archive timestamp chain panel per chain node, and each chain panel expands into per-timestamp
 * panels. It also acts as an IStateControl whose widget is itself. It keeps no view state, so
 * getViewState returns null and setViewState does nothing. The whole tree of child composites is
 * built once in init, called from the constructor.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IViewState;
import com.rentatix.security.app.validation.details.common.SignatureLevelComposite;
import com.rentatix.security.method.ers.validation.ArchiveTimestampChainStateNode;
import com.rentatix.security.method.ers.validation.EvidenceRecordStateNode;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EvidenceRecordComposite extends Composite implements
		IStateControl {

	protected static final MessageBundle Msg = PACKAGE.Messages;

	private final EvidenceRecordStateNode stateNode;

	public EvidenceRecordComposite(Composite parent,
			EvidenceRecordStateNode stateNode) {
		super(parent, SWT.NONE);

		this.stateNode = stateNode;
		init();
	}

	/**
	 * Chain panels fill the width with an 80-pixel minimum and add no border of their own; the
	 * per-timestamp panels inside them carry the border.
	 */
	protected void createArchiveTimestampChainStateComp(Composite parent,
			ArchiveTimestampChainStateNode childNode) {
		ArchiveTimestampChainComposite comp = new ArchiveTimestampChainComposite(
				parent, childNode, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.minimumWidth = 80;
		comp.setLayoutData(gridData);
	}

	@Override
	public Control getImpl() {
		return this;
	}

	public EvidenceRecordStateNode getStateNode() {
		return stateNode;
	}

	@Override
	public IViewState getViewState() {
		return null;
	}

	protected void init() {
		Composite comp = this;

		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, false);
		comp.setLayout(gridLayout);
		comp
				.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
						false));

		SignatureLevelComposite signatureLevelComposite = new SignatureLevelComposite(
				comp, getStateNode());
		signatureLevelComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));

		// Chains are shown in the order the node returns them; with no chains, only the signature
		// level row is shown.
		for (ArchiveTimestampChainStateNode stateNode : getStateNode()
				.getArchiveTimeStampChainStateNodes()) {
			createArchiveTimestampChainStateComp(comp, stateNode);
		}

	}

	@Override
	public void setViewState(IViewState viewState) {
	}
}
