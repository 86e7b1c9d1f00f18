/*
 * Builds a vertical stack of bordered archive-timestamp panels, one for each timestamp state node
 * of a chain node, in the order the chain node returns them. The constructor stores the node
 * before calling init, because init reads it back through getStateNode.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.method.ers.validation.ArchiveTimestampChainStateNode;
import com.rentatix.security.method.ers.validation.ArchiveTimestampStateNode;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ArchiveTimestampChainComposite extends Composite {

	@SuppressWarnings("unused")
	private final static MessageBundle Msg = PACKAGE.Messages;

	@SuppressWarnings("unused")
	private final static Logger Log = PACKAGE.Log;

	private final ArchiveTimestampChainStateNode stateNode;

	public ArchiveTimestampChainComposite(Composite parent,
			ArchiveTimestampChainStateNode stateNode) {
		this(parent, stateNode, SWT.NONE);
	}

	public ArchiveTimestampChainComposite(Composite parent,
			ArchiveTimestampChainStateNode stateNode, int style) {
		super(parent, style);

		this.stateNode = stateNode;
		init();
	}

	/**
	 * Each child panel fills the available width but keeps its natural height, and is not squeezed
	 * below 80 pixels wide.
	 */
	protected void createArchiveTimestampStateComp(Composite parent,
			ArchiveTimestampStateNode childNode) {
		ArchiveTimestampComposite comp = new ArchiveTimestampComposite(parent,
				childNode, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.minimumWidth = 80;
		comp.setLayoutData(gridData);
	}

	public ArchiveTimestampChainStateNode getStateNode() {
		return stateNode;
	}

	protected void init() {
		Composite comp = this;

		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, false);
		comp.setLayout(gridLayout);
		comp
				.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
						false));

		// An empty node list leaves the composite with its layout and no children.
		for (ArchiveTimestampStateNode stateNode : getStateNode()
				.getArchiveTimeStampStateNodes()) {
			createArchiveTimestampStateComp(comp, stateNode);
		}

	}
}
