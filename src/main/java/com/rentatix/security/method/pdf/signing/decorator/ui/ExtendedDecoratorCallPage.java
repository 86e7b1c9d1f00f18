/*
 * Properties page that shows the decoration settings for a processor call, offered only for two
 * document signer factories. basicUpdateView wraps the call's factory args in a temporary
 * decorator call and hands that call's args to an ExtendedDecoratorArgsViewer. pageCommit pulls
 * the edits back through the viewer before the base commit. createControl builds the viewer and
 * then triggers the first view update.
 */
package com.rentatix.security.method.pdf.signing.decorator.ui;

import com.rentatix.claptz.common.processor.ProcessorCall;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;
import com.rentatix.security.method.pdf.signing.decorator.ExtendedDecoratorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ExtendedDecoratorCallPage extends
		CommonPropertiesPage<ProcessorCall> {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private ExtendedDecoratorArgsViewer argsViewer;

	public ExtendedDecoratorCallPage() {
		// The title is a fixed literal marked as not to be externalized, unlike the other
		// captions.
		super("PDF Dekoration"); //$NON-NLS-1$
	}

	protected void basicUpdateView() {
		ProcessorCall call = getObject();
		IArgs callArgs = call.getProcessorFactoryArgs();
		/*
		 * The viewer edits the processor factory args of a temporary decorator
		 * call built from the args of the current call.
		 */
		call = new ProcessorCall(callArgs, "decorator");
		call.setProcessorFactory(ExtendedDecoratorFactory.ID);

		argsViewer.setValue(call.getProcessorFactoryArgs());
	}

	public void createControl(Composite parent) {
		// Scrolls only vertically: the content expands to the page width, and each resize
		// recomputes the minimum size for the current client width, so the viewer wraps
		// horizontally and scrolls once its height no longer fits.
		final ScrolledComposite scroller = new ScrolledComposite(parent,
				SWT.V_SCROLL);
		scroller.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		scroller.setAlwaysShowScrollBars(true);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		final Composite parentComposite = new Composite(scroller, SWT.NONE);
		scroller.setContent(parentComposite);
		scroller.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				scroller.setMinSize(parentComposite.computeSize(
						scroller.getClientArea().width, SWT.DEFAULT));
			}
		});
		setControl(scroller);

		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		parentComposite.setLayout(layout);

		argsViewer = new ExtendedDecoratorArgsViewer(parentComposite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		argsViewer.getControl().setLayoutData(gridData);

		// Runs only after argsViewer exists, because basicUpdateView uses it.
		updateView();
	}

	@Override
	protected boolean pageCommit() {
		// The result is discarded; the call is made so that the viewer's updateModel writes the
		// widget values into its args before the base commit.
		argsViewer.getValue();
		return super.pageCommit();
	}

	@Override
	public boolean supports(PropertiesContext context) {
		if (!super.supports(context)) {
			return false;
		}
		ProcessorCall call = (ProcessorCall) context.getObject();

		// Only these two signer factory ids get this page; any other id, including null, yields
		// false.
		if ("com.rentatix.security.method.pdf.signing.PDFDocumentSignerFactory"
				.equals(call.getProcessorFactoryId())
				|| "com.rentatix.security.document.signing.DocumentSignerFactory"
						.equals(call.getProcessorFactoryId()))
			return true;

		return false;
	}

	protected void updateView() {
		basicUpdateView();
	}
}
