/*
 * Reads the filter, field set and chosen fields from the processor's arguments and turns the
 * choices into qualified names. It then sets read-only on each existing field the filter accepts
 * and reports success.
 */
package com.rentatix.pdf.processor.formlocker;

import com.rentatix.application.pdf.common.FormFilter;
import com.rentatix.application.pdf.common.IFieldSet;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.tools.functor.ArgTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks form fields read-only: those of the field set ("fieldSet") that the filter ("filter")
 * takes, given the fields chosen ("fields").
 */
public class FormLocker extends CommonProcessor {

	public FormLocker(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		// Without a "filter" argument the ALL item is used.
		FormFilter filter = (FormFilter) ArgTools.getEnumItem(getArgs(), FormFilter.META, "filter", //$NON-NLS-1$
				FormFilter.ALL.getId());
		IFieldSet fieldSet = (IFieldSet) getArgs().get("fieldSet"); //$NON-NLS-1$
		List<String> names = new ArrayList<String>();
		Object fields = getArgs().get("fields"); //$NON-NLS-1$
		// Choices may be field references or any other object, whose string form is taken as the
		// name; a value that is not a list leaves the names empty.
		if (fields instanceof List<?>) {
			for (Object field : (List<?>) fields) {
				names.add(field instanceof IFieldReference ? ((IFieldReference) field).getField()
						.getQualifiedName() : String.valueOf(field));
			}
		}
		if (fieldSet != null) {
			for (IFieldReference field : fieldSet.getFields()) {
				// Fields marked new are skipped.
				if (!field.isNew() && filter.accepts(field.getField().getQualifiedName(), names)) {
					field.getField().setReadOnly(true);
				}
			}
		}
		ok();
	}
}
