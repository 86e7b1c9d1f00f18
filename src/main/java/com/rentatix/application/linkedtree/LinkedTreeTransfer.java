package com.rentatix.application.linkedtree;

import de.obvara.tools.linkednode.ILinkedNode;
import de.obvara.tools.linkednode.LinkedNodeHandler;
import de.obvara.tools.linkednode.LinkedNodeSerializationFactory;
import de.obvara.tools.sax.SAXTools;
import de.obvara.tools.serialize.xml.XMLSerializationTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * SWT transfer for linked nodes. Each node is written as XML, preceded by a 4-byte big-endian
 * length. For example, two nodes of 120 and 80 bytes give 4 + 120 + 4 + 80 = 208 bytes.
 */
public class LinkedTreeTransfer extends ByteArrayTransfer {

	/**
	 * Single shared instance. The type name is registered once, when the class loads.
	 */
	private static LinkedTreeTransfer instance = new LinkedTreeTransfer();

	private static final String TYPE_NAME = "com.rentatix.application.linkedtree.LinkedTreeTransfer"; //$NON-NLS-1$

	private static final int TYPEID = registerType(TYPE_NAME);

	public static LinkedTreeTransfer getInstance() {
		return instance;
	}

	private LinkedTreeTransfer() {
		super();
	}

	/**
	 * Takes a byte array and converts it to an ILinkedNode object.
	 */
	protected Object fromByteArray(byte[] bytes) {
		// Returns the parsed node, or null if parsing fails for any reason. nativeToJava skips
		// null entries, so one unreadable entry does not drop the others.
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try {
			LinkedNodeHandler handler = new LinkedNodeHandler();
			SAXParserFactory factory = SAXTools.getParserFactory();
			SAXParser parser = factory.newSAXParser();
			// transferred data must not resolve external entities
			try {
				parser.getXMLReader().setFeature(
						"http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				parser.getXMLReader().setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			} catch (Exception ignored) {
			}
			parser.parse(in, handler);
			return handler.getNode();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Return supported type ids
	 * <p>
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	/**
	 * Return supported type names
	 * <p>
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
	 */
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Takes a array of ILinkedNode objects and converts them into a byte array
	 * and stores in in a platform specific data object
	 * <p>
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object,
	 *      org.eclipse.swt.dnd.TransferData)
	 */
	protected void javaToNative(Object object, TransferData transferData) {
		// Anything other than an ILinkedNode array is ignored, and nothing is stored in
		// transferData.
		if (!(object instanceof ILinkedNode[]))
			return;
		ILinkedNode[] linkedtree = (ILinkedNode[]) object;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		try {
			for (int idx = 0; idx < linkedtree.length; idx++) {
				byte[] buffer = toByteArray(linkedtree[idx]);
				dataOut.writeInt(buffer.length);
				dataOut.write(buffer);
			}
			super.javaToNative(out.toByteArray(), transferData);
		} catch (Exception ex) {
		}
	}

	/**
	 * Takes a platform specific data object and converts the data into a array
	 * of ILinkedNode objects
	 * <p>
	 * 
	 * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null)
			return null;
		List<ILinkedNode> items = new ArrayList<ILinkedNode>();

		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		DataInputStream dataIn = new DataInputStream(in);
		boolean stop = false;
		while (!stop) {
			try {
				int size = dataIn.readInt();
				// A negative length or one longer than the remaining bytes ends the loop. Entries
				// already read are kept, and no oversized buffer is allocated. At the normal end
				// of the data, readInt throws EOFException, which also ends the loop.
				if (size < 0 || size > dataIn.available()) {
					stop = true;
				} else {
					byte[] buffer = new byte[size];
					dataIn.readFully(buffer);
					Object item = fromByteArray(buffer);
					if (item instanceof ILinkedNode) {
						items.add((ILinkedNode) item);
					}
				}
			} catch (IOException ex) {
				stop = true;
			}
		}
		// Returns an ILinkedNode array, which is empty when no entry could be parsed.
		return items.toArray(new ILinkedNode[items.size()]);
	}

	/**
	 * Converting a ILinkedNode objects into a array of bytes.
	 */
	protected byte[] toByteArray(ILinkedNode linkedNode) {
		// Returns null when serialization throws.
		try {
			return XMLSerializationTools.serialize(
					new LinkedNodeSerializationFactory(), linkedNode, false);
		} catch (Exception e) {
			return null;
		}
	}
}
