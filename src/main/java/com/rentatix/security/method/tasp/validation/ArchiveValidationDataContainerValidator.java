/*
 * Validates an archive validation data container by checking each of its evidence record entries
 * against digests of a set of data objects. By default the data objects are the document itself
 * plus every other signature container of the signed document, leaving out the container under
 * validation; a factory may preset them instead. validate sets the reference date, wraps each
 * locator in a digest provider and checks every entry's evidence record against all providers. It
 * collects the per-entry results into one validated container. The locator list is computed at
 * most once and then reused.
 */
package com.rentatix.security.method.tasp.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.validation.CommonSignatureContainerValidator;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.security.app.validation.LocatorDigestProvider;
import de.obvara.security.app.validation.ValidationContextFactory;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.method.ers.validation.IEvidenceRecordEntry;
import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.method.ers.validation.impl.VSEvidenceRecordEntry;
import de.obvara.security.method.ers.validation.impl.basic.EvidenceRecordValidator;
import de.obvara.security.method.tasp.ArchiveValidationDataContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Validator for archive validation data containers (TASP type). Each evidence
 * record entry is validated against the document and its other signature
 * containers.
 * 
 */
public class ArchiveValidationDataContainerValidator extends
		CommonSignatureContainerValidator {

	private final static MessageBundle Msg = com.rentatix.security.app.validation.PACKAGE.Messages;

	/** Attribute containing the List of dataObjectLocators used to verify */
	public static final Attribute ATTR_DATAOBJECTLOCATORS = new Attribute(
			"dataObjectLocators");

	public static final String ARG_DATAOBJECTLOCATORS = "dataObjectLocators";

	/**
	 * Null until set or first requested; getDataObjectLocators fills it on demand.
	 */
	private List<ILocator> dataObjectLocators;

	public ArchiveValidationDataContainerValidator(IProcessorFactory factory,
			ISignatureContainer signatureContainer) {
		super(factory, signatureContainer);
	}

	protected List<ILocator> collectDataObjectLocators() {
		// A set drops duplicate locators as judged by their equals, so the returned list's order
		// is not defined.
		Set<ILocator> locators = new HashSet<ILocator>();
		locators.add(getDocument().getLocator());
		Iterator<?> containerIter = SignedDocument.getSignedDocument(
				getDocument()).containerIterator();
		while (containerIter.hasNext()) {
			ISignatureContainer container = (ISignatureContainer) containerIter
					.next();
			// Reference comparison skips only the container being validated, even if another
			// container is equal to it.
			if (container != getSignatureContainer()) {
				locators.add(container.getLocator());
			}
		}
		return new ArrayList<ILocator>(locators);
	}

	/**
	 * @return the dataObjectLocators
	 */
	public List<ILocator> getDataObjectLocators() {
		// Any list that was set, even an empty one, is kept as is; only null triggers collection.
		if (dataObjectLocators == null) {
			dataObjectLocators = collectDataObjectLocators();
		}
		return dataObjectLocators;
	}

	@Override
	public ArchiveValidationDataContainer getSignatureContainer() {
		return (ArchiveValidationDataContainer) super.getSignatureContainer();
	}

	/**
	 * @param dataObjectLocators
	 *            the dataObjectLocators to set
	 */
	public void setDataObjectLocators(List<ILocator> dataObjectLocators) {
		this.dataObjectLocators = dataObjectLocators;
	}

	@Override
	public IVSSignatureContainer validate() {
		ValidationContextFactory.get().createValidationContext(getArgs());
		ValidationParameters validationParameters = new ValidationParameters();
		validationParameters.setDateToTest(getReferenceDate());
		EvidenceRecordValidator validator = new EvidenceRecordValidator();
		List<ILocator> dataObjectLocators = getDataObjectLocators();
		List digestProviders = new ArrayList();
		// One digest provider per locator; every evidence record is checked against all of them
		// together.
		for (ILocator locator : dataObjectLocators) {
			digestProviders.add(new LocatorDigestProvider(locator));
		}

		VSSignatureContainer vsSignatureContainer = new VSSignatureContainer(
				getSignatureContainer());
		List<IEvidenceRecordEntry> evidenceRecordEntries = (List<IEvidenceRecordEntry>) (List) getSignatureContainer()
				.getEntries();
		for (IEvidenceRecordEntry evidenceRecordEntry : evidenceRecordEntries) {
			IVSEvidenceRecord validatedEvidenceRecord = validator.validate(
					evidenceRecordEntry.getEvidenceRecord(), digestProviders,
					validationParameters);
			// Each result carries the same locator list under ATTR_DATAOBJECTLOCATORS, recording
			// which data objects it was checked against.
			validatedEvidenceRecord
					.setAttribute(ATTR_DATAOBJECTLOCATORS, dataObjectLocators);
			VSEvidenceRecordEntry vsEvidenceRecordEntry = new VSEvidenceRecordEntry(
					evidenceRecordEntry);
			vsEvidenceRecordEntry
					.setEvidenceRecordState(validatedEvidenceRecord);
			// States are added in the order getEntries returns them; an empty entry list yields a
			// container with no entry states.
			vsSignatureContainer.addEntryState(vsEvidenceRecordEntry);
		}
		return vsSignatureContainer;
	}

}
