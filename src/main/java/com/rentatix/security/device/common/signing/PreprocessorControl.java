/*
 * Composite that shows one checkbox per preprocessor factory and lets callers read or set each box
 * by its factory. The constructor stores the array before calling init, which lays out one column
 * and creates the checkboxes in array order. Each button keeps its factory as widget data.
 * getSelection and setSelection find a box by comparing that data against the given factory by
 * identity.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PreprocessorControl extends Composite {

	private IProcessorFactory[] preprocessors;
	/**
	 * Field initializers run before the constructor body, so this list exists when init adds
	 * checkboxes to it.
	 */
	private List<Button> checkboxes = new ArrayList<Button>();

	public PreprocessorControl(Composite parent, int style,
			IProcessorFactory[] preprocessors) {
		super(parent, style);
		this.preprocessors = preprocessors;
		init();
	}

	protected void createPreprocessorControl(Composite parent,
			IProcessorFactory preprocessor) {
		Button b = new Button(parent, SWT.CHECK);
		String l = null;
		// The box label is the presentation label when the factory offers one, otherwise the
		// factory id.
		if (preprocessor instanceof IPresentationSupport) {
			l = ((IPresentationSupport) preprocessor).getLabel();
		} else {
			l = preprocessor.getId();
		}
		b.setText(l);
		b.setData(preprocessor);
		checkboxes.add(b);
	}

	public IProcessorFactory[] getPreprocessors() {
		return preprocessors;
	}

	public boolean getSelection(IProcessorFactory factory) {
		for (Button button : checkboxes) {
			// Identity comparison: an equal but distinct factory object is not found, and an
			// unmatched factory reads as unchecked.
			if (button.getData() == factory) {
				return button.getSelection();
			}
		}
		return false;
	}

	protected void init() {
		GridLayout gridLayout = new GridLayout(1, false);
		SWTTools.configureLayout(gridLayout, false);
		setLayout(gridLayout);
		// init runs inside the constructor, so a null array passed in fails here with a
		// NullPointerException.
		IProcessorFactory[] preprocessors = getPreprocessors();
		for (IProcessorFactory preprocessor : preprocessors) {
			createPreprocessorControl(this, preprocessor);
		}
	}

	public void setSelection(IProcessorFactory factory, boolean checked) {
		for (Button button : checkboxes) {
			if (button.getData() == factory) {
				button.setSelection(checked);
				// Only the first matching box changes; an unmatched factory is silently ignored.
				break;
			}
		}
	}

}
