/*
 * Exposes a PDF list-box choice field to Rhino JavaScript and adds a multipleSelection property
 * backed by the field's multi-select flag. Reads return a JavaScript array when the stored value
 * is a COS array; otherwise they use the parent's value handling. Writes accept a JavaScript array
 * or a single value. Each write then rebuilds the field's appearance and, when a form handler is
 * available, recalculates the field.
 */
package com.rentatix.scripting.javascript.application.scriptable.pdf;

import de.obvara.javascript.engine.mozilla.JSTools;
import de.obvara.pdf.app.acroform.FormHandlerFactory;
import de.obvara.pdf.app.acroform.IFormHandler;
import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.cos.COSObject;
import de.obvara.pdf.pd.PDAFChoiceField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.NativeArray;

public class JSSListField extends JSSChoiceField {

	protected JSSListField(final PDAFChoiceField field) {
		super(field);
	}

	public static JSSListField create(final PDAFChoiceField field) {
		return new JSSListField(field);
	}
	
	public boolean getMultipleSelection() {
		return getField().getFieldFlags().isMultiSelect();
	}

	public void setMultipleSelection(final boolean multipleSelection) {
		getField().getFieldFlags().setMultiSelect(multipleSelection);
	}

	@Override
	protected void publish() {
		super.publish();
		// DONTENUM keeps the property readable and writable by name while hiding it from for-in
		// enumeration.
		defineProperty("multipleSelection", JSSListField.class, DONTENUM);
	}

	@Override
	public String getClassName() {
		return "JSSListField";
	}
	
	@Override
	public String getType() {
		return "listbox";
	}

	@Override
	public Object getValue() {
		final COSObject valueObject = getField().cosGetValue();
		if( !(valueObject instanceof COSArray)) {
			return super.getValue();
		}
		final COSArray valueArray = (COSArray) valueObject;
		final List<String> values = new ArrayList<String>();
		// Each element is converted with stringValue, so two selected items become a two-element
		// array of strings.
		for(final Iterator iterator = valueArray.iterator(); iterator.hasNext();) {
			final COSObject arrayValue = (COSObject) iterator.next();
			values.add(arrayValue.stringValue());
		}
		return JSTools.toNativeArray(values.toArray());
	}

	@Override
	public void setValue(final Object value) {
		if( value instanceof NativeArray) {
			// A JavaScript array becomes a Java list, so a script can set several selections at
			// once.
			getField().setValueStrings(JSTools.toJavaList((NativeArray)value));
		} else {
			// Any other value is stored through String.valueOf, so the number 3 is stored as "3";
			// null stays null.
			getField().setValueString(value == null ? null : String.valueOf(value));
		}
		// The appearance is regenerated after the value change so the rendered widget shows the
		// new selection.
		getDoc().createAppearance(getField(), false);
		// A handler is created on each call for the current document; when none is returned,
		// recalculation is skipped.
		final IFormHandler formHandler = FormHandlerFactory.get().createFormHandler(getDoc().getDoc(), null);
		if( formHandler != null) {
			formHandler.recalculate(getField());
		}
	}
}
