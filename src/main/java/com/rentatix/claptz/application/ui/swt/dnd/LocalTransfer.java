package com.rentatix.claptz.application.ui.swt.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Passes objects within this JVM by writing only their hash code. The receiving side maps it back
 * through objects given to registerObject.
 */
public class LocalTransfer extends ByteArrayTransfer {

	private static LocalTransfer instance = new LocalTransfer();

	/**
	 * Id to uniquely identify the type
	 */
	private static final String TYPE_NAME = "com.rentatix.application.swt.LocalTransfer";
	/**
	 * Registered with SWT once per class load; the id ties native data to TYPE_NAME.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	/**
	 * Lookup for registered objects, keyed by their hash code
	 */
	private Map transferObjects = new HashMap();

	/**
	 * The object registered last: the one being dragged, while the toolkit (GTK) hands the data
	 * over only on the drop.
	 */
	private Object lastRegistered;

	/**
	 * @return the singleton instance
	 */
	public static LocalTransfer getInstance() {
		return instance;
	}

	/*
	 * prevent instantiation
	 */
	private LocalTransfer() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
	 */
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object,
	 * org.eclipse.swt.dnd.TransferData)
	 */
	protected void javaToNative(Object object, TransferData transferData) {
		// Unregistered objects are not transferred, so callers must call registerObject before SWT
		// asks for the data.
		if (lookupObject(object) == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream writeOut = new DataOutputStream(out);
			// Only four bytes go native: the hash code, which is later looked up in
			// transferObjects.
			writeOut.writeInt(object.hashCode());
			byte[] buffer = out.toByteArray();
			super.javaToNative(buffer, transferData);
		} catch (Exception e) {
			// leave the method, nothing to do
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	protected Object nativeToJava(TransferData transferData) {
		return lookupObject(transferData);
	}

	public Object lookupObject(TransferData transferData) {
		// Bad data, a read failure or an unknown hash code all give null; no exception escapes.
		byte[] buffer = (byte[]) super.nativeToJava(transferData);
		if (buffer == null) {
			return lastRegistered;
		}
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			DataInputStream readIn = new DataInputStream(in);
			int id = readIn.readInt();
			return lookupObject(id);
		} catch (Exception e) {
			// ignore
		}
		return null;
	}

	protected Object lookupObject(Object object) {
		if (object == null) {
			return null;
		}
		return lookupObject(object.hashCode());
	}

	/**
	 * Objects with equal hash codes share one slot. The later registration replaces the earlier
	 * one.
	 */
	protected Object lookupObject(int objectHashCode) {
		Integer id = new Integer(objectHashCode);
		return transferObjects.get(id);
	}

	/**
	 * Keyed by hashCode, so an object whose hash code changes after registration can no longer be
	 * found or removed through itself.
	 */
	public void registerObject(Object object) {
		int id = object.hashCode();
		transferObjects.put(new Integer(id), object);
		lastRegistered = object;
	}

	/**
	 * The int is a hash code, not an index.
	 */
	public void removeObject(int id) {
		transferObjects.remove(new Integer(id));
		if (lastRegistered != null && lastRegistered.hashCode() == id) {
			lastRegistered = null;
		}
	}

	public void removeObject(Object o) {
		if (o == null) {
			return;
		}
		removeObject(o.hashCode());
	}

}
