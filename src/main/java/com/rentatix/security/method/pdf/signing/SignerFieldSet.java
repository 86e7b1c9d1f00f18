package com.rentatix.security.method.pdf.signing;

import com.rentatix.application.pdf.common.IFieldSet;

import de.obvara.pdf.design.widget.IFieldReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends a base field set with one extra signature field. Lookups try the base set first and then
 * compare the name with the signature field's qualified name, and the field list is the base
 * fields followed by the signature handle.
 */
public class SignerFieldSet implements IFieldSet {

	private IFieldSet baseSet;
	private IFieldReference signatureFieldHandle;

	public SignerFieldSet(final IFieldSet baseSet,
			IFieldReference signatureFieldHandle) {
		super();
		this.baseSet = baseSet;
		this.signatureFieldHandle = signatureFieldHandle;
	}

	@Override
	public IFieldReference getField(String name) {
		IFieldReference result = getBaseSet().getField(name);
		if (result != null) {
			return result;
		}
		// The base set wins when names collide. On a miss, name must be non-null and the handle
		// must have a field for the comparison to run.
		if (name.equals(getSignatureFieldHandle().getField().getQualifiedName())) {
			result = getSignatureFieldHandle();
		}
		return result;
	}

	@Override
	public List<IFieldReference> getFields() {
		List<IFieldReference> fields = new ArrayList<IFieldReference>();
		fields.addAll(getBaseSet().getFields());
		// The handle is appended even if the base set already holds a field of that name, so the
		// list can contain both.
		fields.add(getSignatureFieldHandle());
		return fields;
	}

	/**
	 * @return the baseSet
	 */
	public IFieldSet getBaseSet() {
		return baseSet;
	}

	/**
	 * @return the signatureFieldHandle
	 */
	public IFieldReference getSignatureFieldHandle() {
		return signatureFieldHandle;
	}

}
