/*
 * Edits the signing options kept in a ProcessorCall's factory args through two checkbox viewers
 * and a text field. basicUpdateView reads the args "append", "embedDocument" and
 * "locatorExtension" into the widgets, and basicUpdateModel writes them back under the same keys.
 * getValue forces that write-back before returning the call. createControl lays the three labelled
 * widgets out in a two-column grid, with the labels on the left.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.claptz.common.processor.ProcessorCall;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.swt.viewer.common.BooleanViewer;
import de.obvara.swt.viewer.common.TextViewer;
import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PKCS7DocumentSignerCallViewer extends Viewer<ProcessorCall> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private BooleanViewer cAppend;
	private BooleanViewer cEmbedDocument;
	private TextViewer cExtension;

	public PKCS7DocumentSignerCallViewer(Composite parent, int style) {
		super(parent, style);
	}

	protected PKCS7DocumentSignerCallViewer(Composite parent, int style,
			Object... context) {
		super(parent, style, context);
	}

	@Override
	protected void basicUpdateModel() {
		super.basicUpdateModel();
		// Each put replaces the existing value under its key in the call's own args object, so the
		// edit reaches the page's object directly.
		basicGetValue().getProcessorFactoryArgs().put("append",
				cAppend.getValue());
		basicGetValue().getProcessorFactoryArgs().put("embedDocument",
				cEmbedDocument.getValue());
		String ext = cExtension.getValue();
		// A leading dot is stripped so the stored extension has none. For " .p7m", the trimmed
		// text starts with ".", indexOf finds it at 1, and substring(2) gives "p7m". Only the
		// first dot is removed, and a trailing space would stay in the value.
		if (ext.trim().startsWith(".")) {
			ext = ext.substring(ext.indexOf(".") + 1);
		}
		basicGetValue().getProcessorFactoryArgs().put("locatorExtension", ext);
	}

	@Override
	protected void basicUpdateView() {
		IArgs args = basicGetValue().getProcessorFactoryArgs();
		// Missing keys fall back to append on, embedding off and an empty extension.
		cAppend.setValue(ArgTools.getBool(args, "append", true));
		cEmbedDocument.setValue(ArgTools.getBool(args, "embedDocument", false));
		cExtension.setValue(ArgTools.getString(args, "locatorExtension", ""));
	}

	protected Control createControl(Composite parent, int style) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout shellLayout = new GridLayout(2, false);
		SWTTools.configureLayout(shellLayout, false);
		comp.setLayout(shellLayout);

		Label l;
		GridData gd;

		l = new Label(comp, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		l.setLayoutData(gd);
		l.setText("Signatur anhängen");
		cAppend = new BooleanViewer(comp, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cAppend.getControl().setLayoutData(gd);

		l = new Label(comp, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		l.setLayoutData(gd);
		l.setText("Dokument einbetten");
		cEmbedDocument = new BooleanViewer(comp, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cEmbedDocument.getControl().setLayoutData(gd);

		l = new Label(comp, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		l.setLayoutData(gd);
		l.setText("Abweichende Dateiendung");
		cExtension = new TextViewer(comp, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cExtension.getControl().setLayoutData(gd);

		return comp;
	}

	@Override
	protected ProcessorCall defaultValue() {
		// Gives the viewer an object with fresh empty args to read and write before any call has
		// been set.
		return new ProcessorCall(Args.create(), null);
	}

	protected IComponent getComponent() {
		return Toolkit.get().getTopLevelComponent();
	}

	@Override
	public ProcessorCall getValue() {
		// Pulling the widget state into the model first means callers always receive the call with
		// the current edits applied.
		updateModel();
		return super.getValue();
	}

}
