/*
 * Edits a ProcessorCall for document signing through two read-only combos. One combo picks the
 * signer factory id stored on the call itself. The other picks a digest signer, whose factory id
 * and arguments live under "digestSigner" and "digestSignerArgs" in the call's factory args.
 * basicUpdateView pushes the call into both combos, basicUpdateModel writes back only the signer
 * id, and the digest signer is written as soon as its combo changes. The choice lists are built
 * lazily into Domains and thrown away by resetView whenever one of the four "no selection" flags
 * changes.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorCall;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.properties.swt.PropertiesTools;
import com.rentatix.security.app.signing.SignatureEnvironment;

import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.enumeration.Domain;
import de.obvara.tools.enumeration.DomainItem;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.common.PresentationAdapter;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DocumentSignerCallViewer extends Viewer<ProcessorCall> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private ComboViewer cSigner;
	private Button cSignerDetails;
	/**
	 * Built lazily by getSignerFactories; null means it must be rebuilt on next access, which
	 * resetView relies on.
	 */
	private Domain signerFactories;

	private ComboViewer cDigestSigner;
	private Button cDigestSignerDetails;
	private Domain digestSignerFactories;

	/**
	 * With the default flags both lists offer a "no selection" entry, but only the digest signer
	 * list marks it as default.
	 */
	private boolean noSignerAllowed = true;
	private boolean noSignerDefault = false;

	private boolean noDigestSignerAllowed = true;
	private boolean noDigestSignerDefault = true;

	/**
	 * Digest signer args keyed by factory id, with null as the key for the "no selection" entry.
	 * registerDigestSignerArgs fills it when the selection moves away from a factory, and
	 * lookupDigestSignerArgs reads it when that factory is chosen again.
	 */
	private Map<String, IArgs> cachedArgs;

	public DocumentSignerCallViewer(final Composite parent, final int style) {
		super(parent, style);
	}

	protected DocumentSignerCallViewer(final Composite parent, final int style,
			final Object... args) {
		super(parent, style, args);
	}

	public DocumentSignerCallViewer(final Composite parent, final int style,
			final String name) {
		super(parent, style, new Object[] { name });
	}

	/**
	 * Source of the digest signer list. getDigestSignerFactories reads it only when it builds the
	 * domain after creation or a reset, so an override takes effect on the next rebuild.
	 */
	protected IProcessorFactory[] basicGetDigestSignerFactories() {
		return SignatureEnvironment.get().getDigestSignerFactories();
	}

	@Override
	protected void basicUpdateModel() {
		// The first selected DomainItem holds the factory id as its object. An empty selection and
		// the null-keyed "no signature" entry both yield null, which is then written to the call.
		final DomainItem item = (DomainItem) ((IStructuredSelection) cSigner
				.getSelection()).getFirstElement();
		final String signerFactoryId = (item == null ? null
				: (String) item.getObject());

		basicGetValue().setProcessorFactory(signerFactoryId);

	}

	@Override
	protected void basicUpdateView() {
		final String pfId = basicGetValue().getProcessorFactoryId();
		final IArgs args = basicGetValue().getProcessorFactoryArgs();

		// signer selection
		final DomainItem item = getSignerFactories()
				.getDomainItemOrDefault(pfId);
		// The item returned by getDomainItemOrDefault for the call's id is selected only when it
		// is non-null; otherwise the combo is left without a selection.
		cSigner.setInput(getSignerFactories());
		if (item != null) {
			final StructuredSelection selection = new StructuredSelection(item);
			cSigner.setSelection(selection, true);
		}

		// digest signer selection
		final String digestSignerPfId = ProcessorTools.getArgProcessorFactoryId(
				args, "digestSigner", null);
		final IArgs digestSignerArgs = ArgTools.getArgs(args,
				"digestSignerArgs", null);

		final DomainItem digestItem = getDigestSignerFactories()
				.getDomainItemOrDefault(digestSignerPfId);
		// Setting the selection notifies the listener registered in createControl.
		// onDigestSignerSelected therefore runs here too and writes the resolved id back into the
		// call's args.
		cDigestSigner.setInput(getDigestSignerFactories());
		if (digestItem != null) {
			final StructuredSelection selection = new StructuredSelection(
					digestItem);
			cDigestSigner.setSelection(selection, true);
		}

	}

	/**
	 * Builds a three-column grid with one row of label, combo and "..." details button for the
	 * signer, then one for the digest signer. Only the digest combo has a selection listener; the
	 * signer combo is read only when updateModel runs.
	 */
	protected Control createControl(final Composite parent, final int style) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(3, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		// signer selection
		{
			final Label signerLabel = new Label(composite, SWT.NONE);
			final GridData data1 = new GridData(SWT.LEFT, SWT.CENTER, false,
					false);
			signerLabel.setLayoutData(data1);
			signerLabel.setText("Signatur");

			cSigner = new ComboViewer(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
			final GridData data = new GridData(SWT.FILL, SWT.CENTER, true,
					false);
			cSigner.getControl().setLayoutData(data);
			cSigner.setContentProvider(new EnumerationContentProvider());
			cSigner.setLabelProvider(new EnumerationLabelProvider());

			cSignerDetails = new Button(composite, SWT.PUSH);
			final GridData data2 = new GridData(SWT.CENTER, SWT.CENTER, false,
					false);
			cSignerDetails.setLayoutData(data2);
			cSignerDetails.setText("...");
			cSignerDetails.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					onSignerDetails();
				}
			});
		}
		// digest signer
		{
			final Label digestSignerLabel = new Label(composite, SWT.NONE);
			final GridData data1 = new GridData(SWT.LEFT, SWT.CENTER, false,
					false);
			digestSignerLabel.setLayoutData(data1);
			digestSignerLabel.setText("Ger\u00e4t");

			cDigestSigner = new ComboViewer(composite, SWT.DROP_DOWN
					| SWT.READ_ONLY);
			final GridData data = new GridData(SWT.FILL, SWT.CENTER, true,
					false);
			cDigestSigner.getControl().setLayoutData(data);
			cDigestSigner.setContentProvider(new EnumerationContentProvider());
			cDigestSigner.setLabelProvider(new EnumerationLabelProvider());
			// Every change of the digest signer selection, whether made by the user or by
			// basicUpdateView, updates the call's args at once.
			cDigestSigner
					.addSelectionChangedListener(new ISelectionChangedListener() {
						@Override
						public void selectionChanged(
								final SelectionChangedEvent event) {
							onDigestSignerSelected();
						}
					});

			cDigestSignerDetails = new Button(composite, SWT.PUSH);
			final GridData data2 = new GridData(SWT.CENTER, SWT.CENTER, false,
					false);
			cDigestSignerDetails.setLayoutData(data2);
			cDigestSignerDetails.setText("...");
			cDigestSignerDetails.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					onDigestSignerDetails();
				}
			});
		}

		return composite;
	}

	@Override
	protected ProcessorCall defaultValue() {
		// Starts from empty args, so no digest signer id or args are set until the view writes
		// them.
		return new ProcessorCall(Args.create(), null);
	}

	protected Domain getDigestSignerFactories() {
		// Built once and kept until resetView clears it. Each factory adds an item keyed by its
		// id, labelled through PresentationAdapter with the id passed as the second argument.
		if (digestSignerFactories == null) {
			digestSignerFactories = new Domain();
			final IProcessorFactory[] factories = basicGetDigestSignerFactories();
			for (int i = 0; i < factories.length; i++) {
				final IProcessorFactory pf = factories[i];
				final DomainItem factoryItem = digestSignerFactories
						.getDomainItem(pf.getId());
				factoryItem.setLabel(PresentationAdapter.create(pf, pf.getId())
						.getLabel());
			}
			// The null-keyed item stands for "no digest signer"; selecting it writes null under
			// "digestSigner".
			if (isNoDigestSignerAllowed()) {
				final DomainItem noSelectionItem = digestSignerFactories.getDomainItem(null);
				noSelectionItem.setLabel("- Keine Auswahl -");
				if (isNoDigestSignerDefault()) {
					noSelectionItem.setDefault();
				}
			}
			// sort runs only after every item, the null item included, has been added.
			digestSignerFactories.sort();
		}
		return digestSignerFactories;
	}

	protected Domain getSignerFactories() {
		if (signerFactories == null) {
			signerFactories = new Domain();

			// Unlike the digest list, this list is fixed: the standard document-dependent factory,
			// marked default, and the PKCS#7 factory, both keyed by class name. With the default
			// flags a third, null-keyed "- Keine Signatur -" entry is added but not made default.
			final DomainItem standardItem = signerFactories
					.getDomainItem("com.rentatix.security.document.signing.DocumentSignerFactory");
			standardItem.setLabel("Standard (Dokumentabh\u00e4ngig)");
			standardItem.setDefault();

			final DomainItem pkcs7Item = signerFactories
					.getDomainItem("com.rentatix.security.method.pkcs7.signing.PKCS7DocumentSignerFactory");
			pkcs7Item.setLabel("PKCS#7");

			if (isNoSignerAllowed()) {
				final DomainItem noSignatureItem = signerFactories.getDomainItem(null);
				noSignatureItem.setLabel("- Keine Signatur -");
				if (isNoSignerDefault()) {
					noSignatureItem.setDefault();
				}
			}
			signerFactories.sort();
		}
		return signerFactories;
	}

	@Override
	public ProcessorCall getValue() {
		// Syncs the signer combo into the call before returning it, so callers see the current
		// selection without calling updateModel themselves.
		updateModel();
		return (ProcessorCall) super.getValue();
	}

	@Override
	protected void initMemberVariables(final Object... args) {
		super.initMemberVariables(args);
		// Created here rather than at the declaration; lookupDigestSignerArgs and
		// registerDigestSignerArgs both need initMemberVariables to have run first.
		cachedArgs = new HashMap<>();
	}

	public boolean isNoDigestSignerAllowed() {
		return noDigestSignerAllowed;
	}

	public boolean isNoDigestSignerDefault() {
		return noDigestSignerDefault;
	}

	public boolean isNoSignerAllowed() {
		return noSignerAllowed;
	}

	public boolean isNoSignerDefault() {
		return noSignerDefault;
	}

	protected IArgs lookupDigestSignerArgs(final String pfId) {
		// Returns null for an id that was never registered, which onDigestSignerSelected turns
		// into new empty args.
		return cachedArgs.get(pfId);
	}

	protected void onDigestSignerDetails() {
		// Calls updateModel first so the call is current. The call's factory args are then wrapped
		// with the name "digestSigner" in a new ProcessorCall for the properties dialog.
		updateModel();
		final ProcessorCall call = basicGetValue();
		final ProcessorCall digestSignerCall = new ProcessorCall(
				call.getProcessorFactoryArgs(), "digestSigner");
		PropertiesTools.showProperties(null, digestSignerCall, "Signaturger\u00e4t");
	}

	protected void onDigestSignerSelected() {
		// The args still hold the previous choice at this point, so they are saved under the old
		// id before being overwritten. For example, with factory A and args a1 selected, picking B
		// stores a1 under A and puts B's cached args, or new empty args, under "digestSignerArgs".
		// Picking A again restores a1.
		final IArgs args = basicGetValue().getProcessorFactoryArgs();
		// get the previously selected args
		final String oldPfId = ProcessorTools.getArgProcessorFactoryId(args,
				"digestSigner", null);
		final IArgs oldArgs = ArgTools.getArgs(args, "digestSignerArgs", null);
		registerDigestSignerArgs(oldPfId, oldArgs);
		final DomainItem item = (DomainItem) ((IStructuredSelection) cDigestSigner
				.getSelection()).getFirstElement();
		final String pfId = (item == null ? null : (String) item.getObject());
		((ProcessorCall) basicGetValue()).getProcessorFactoryArgs().put(
				"digestSigner", pfId);
		// check if we have a cached version of the pf args - initialize new
		final IArgs cached = lookupDigestSignerArgs(pfId);
		final IArgs newArgs = (cached == null ? Args.create() : cached);
		((ProcessorCall) basicGetValue()).getProcessorFactoryArgs().put(
				"digestSignerArgs", newArgs);
	}

	protected void onSignerDetails() {
		// Writes the current signer id into the call first, so the dialog shows the signer now
		// selected.
		updateModel();
		PropertiesTools.showProperties(null, basicGetValue(), "Signaturverfahren");
	}

	protected void registerDigestSignerArgs(final String pfId, final IArgs args) {
		// A later registration for the same id replaces the earlier one, and a null id is an
		// accepted HashMap key.
		cachedArgs.put(pfId, args);
	}

	protected void resetView() {
		// Clearing both domains makes updateView rebuild them with the current flags, so an added
		// or removed "no selection" entry shows up at once. cachedArgs is left untouched.
		this.signerFactories = null;
		this.digestSignerFactories = null;
		updateView();
	}

	/**
	 * Allow an option to select no digestSigner
	 * 
	 * @param noDigestSignerAllowed
	 */
	public void setNoDigestSignerAllowed(final boolean noDigestSignerAllowed) {
		this.noDigestSignerAllowed = noDigestSignerAllowed;
		resetView();
	}

	/**
	 * make sure the optional "no digestSigner" option is selected by default
	 * 
	 * @param noDigestSignerDefault
	 */
	public void setNoDigestSignerDefault(final boolean noDigestSignerDefault) {
		this.noDigestSignerDefault = noDigestSignerDefault;
		resetView();
	}

	/**
	 * Allow an option to select no signer
	 * 
	 * @param noSignerAllowed
	 */
	public void setNoSignerAllowed(final boolean noSignerAllowed) {
		this.noSignerAllowed = noSignerAllowed;
		resetView();
	}

	/**
	 * make sure the optional "no signer" option is selected by default
	 * 
	 * @param noSignerDefault
	 */
	public void setNoSignerDefault(final boolean noSignerDefault) {
		this.noSignerDefault = noSignerDefault;
		resetView();
	}

}
