/*
 * Overview panel for an evidence record validation node that lists the data objects the record
 * refers to. createInfoSet reads a list of locators stored as an attribute on the evidence record
 * state, under the key defined by ArchiveValidationDataContainerValidator. customizeOverview shows
 * the result in an InfoSetControl only when createInfoSet returns a non-null set.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.StateNode;
import com.rentatix.security.method.tasp.validation.ArchiveValidationDataContainerValidator;
import com.rentatix.security.method.ers.validation.EvidenceRecordStateNode;

import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class EvidenceRecordStateControl extends CommonStateControl {

	private static MessageBundle Msg = PACKAGE.Messages;

	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	public EvidenceRecordStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();

		// The attribute is assumed to hold a List of ILocator; the unchecked cast is not verified
		// here, so a wrong element type only shows up when the loop reads it.
		@SuppressWarnings("unchecked")
		List<ILocator> dataObjectLocators = (List<ILocator>) getState()
				.getAttribute(
						ArchiveValidationDataContainerValidator.ATTR_DATAOBJECTLOCATORS);

		// A missing attribute adds no entry, so the method returns null and the overview gets no
		// info control.
		if (dataObjectLocators != null) {
			StringBuilder label = new StringBuilder();
			// Each typed name is followed by the system line separator, so locators a and b give
			// "a", newline, "b", newline, including a trailing separator. An empty list still adds
			// the entry, with empty text.
			for (ILocator locator : dataObjectLocators) {
				label
						.append(locator.getTypedName()
								+ System.getProperty("line.separator")); //$NON-NLS-1$
			}

			Info info = new Info(Msg.getString(
					"EvidenceRecordStateControl.ReferencedDataObjects"), //$NON-NLS-1$
					label.toString());
			infoSet.addInfo(info);
		}

		return (infoSet.size() > 0) ? infoSet : null;
	}

	@Override
	protected void customizeOverview(Composite comp) {
		IInfoSet infoSet = createInfoSet();
		if (infoSet != null) {
			Composite infoSetComp = new InfoSetControl(comp, infoSet, false);
			infoSetComp.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
					false));
		}
	}

	@Override
	public EvidenceRecordStateNode getNode() {
		return (EvidenceRecordStateNode) super.getNode();
	}

	protected IVSEvidenceRecord getState() {
		return getNode().getState();
	}
}
