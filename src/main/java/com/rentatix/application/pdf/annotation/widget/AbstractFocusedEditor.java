package com.rentatix.application.pdf.annotation.widget;

import com.rentatix.claptz.application.processor.IViewer;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.swt.control.edget.EdgetEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

/**
 * An editor that takes the keyboard focus of the viewer's canvas when its widget is pressed and
 * gets its keys until the focus leaves or Escape closes it.
 */
public abstract class AbstractFocusedEditor extends WidgetEditor {

	private Control control;

	private final KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			handleKeyPressed(e);
		}
	};

	private final FocusListener focusListener = new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
			close();
		}
	};

	protected AbstractFocusedEditor(IViewer viewer, WidgetSubHandler handler, PDWidgetAnnotation annotation,
			PDAcroFormField field) {
		super(viewer, handler, annotation, field);
	}

	@Override
	public void close() {
		if (control != null && !control.isDisposed()) {
			control.removeKeyListener(keyListener);
			control.removeFocusListener(focusListener);
		}
		control = null;
		super.close();
	}

	/**
	 * Escape closes the editor; the key goes no further.
	 */
	protected void handleKeyPressed(KeyEvent e) {
		if (e.keyCode == SWT.ESC) {
			e.doit = false;
			close();
		}
	}

	@Override
	public void mousePressed(EdgetEvent event) {
		if (control == null && event.editor != null) {
			control = event.editor;
			control.addKeyListener(keyListener);
			control.addFocusListener(focusListener);
			control.forceFocus();
		}
	}
}
