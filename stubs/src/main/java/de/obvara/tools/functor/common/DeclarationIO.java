// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor.common;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclaration;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * Reads declaration blocks from XML. Each child element "argument" of the element read declares
 * one argument:
 * 
 * <pre>
 * &lt;argument name="readOnly" type="java.lang.Boolean" value="true" group="general"/&gt;
 * &lt;argument name="extension"&gt;pdf&lt;/argument&gt;
 * &lt;argument name="viewerArgs"&gt; &lt;argument name="zoom" value="100"/&gt; &lt;/argument&gt;
 * &lt;argument value="positional value"/&gt;
 * </pre>
 * 
 * An argument with child arguments declares nested arguments. The type (a full class name, or a
 * simple name of java.lang) defaults to String; it is loaded through the class loader of the
 * block's owner.
 */
public class DeclarationIO {

	public static final String XA_GROUP = "group"; //$NON-NLS-1$

	public static final String XA_NAME = "name"; //$NON-NLS-1$

	public static final String XA_TYPE = "type"; //$NON-NLS-1$

	public static final String XA_VALUE = "value"; //$NON-NLS-1$

	public static final String XE_ARGUMENT = "argument"; //$NON-NLS-1$

	/**
	 * Declare in block the arguments that the "argument" children of element describe.
	 */
	public void deserializeDeclarationBlock(IDeclarationBlock block, Element element)
			throws ObjectCreationException {
		for (Iterator it = element.elementIterator(XE_ARGUMENT); it.hasNext();) {
			deserializeArgument(block, (Element) it.next());
		}
	}

	private void deserializeArgument(IDeclarationBlock block, Element element) throws ObjectCreationException {
		String name = element.attributeValue(XA_NAME);
		String group = element.attributeValue(XA_GROUP);
		try {
			if (element.element(XE_ARGUMENT) != null) {
				ArgumentDeclaration declaration = ArgumentDeclaration.declare(block, name, group, Args.create(),
						IArgs.class);
				deserializeDeclarationBlock(declaration.getDeclarationBlock(), element);
				return;
			}
			String value = element.attributeValue(XA_VALUE);
			if (value == null && element.getTextTrim().length() > 0) {
				value = element.getTextTrim();
			}
			ArgumentDeclaration.declare(block, name, group, value, loadType(block, element.attributeValue(XA_TYPE)));
		} catch (DeclarationException e) {
			throw new ObjectCreationException("error declaring argument '" + name + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private Class loadType(IDeclarationBlock block, String typeName) throws ObjectCreationException {
		if (typeName == null || typeName.trim().length() == 0) {
			return String.class;
		}
		String name = typeName.trim();
		Object owner = block.getOwner();
		ClassLoader loader = null;
		if (owner instanceof IClassLoaderSupport) {
			loader = ((IClassLoaderSupport) owner).getClassLoader();
		}
		if (loader == null && owner != null) {
			loader = owner.getClass().getClassLoader();
		}
		if (loader == null) {
			loader = DeclarationIO.class.getClassLoader();
		}
		try {
			return Class.forName(name, false, loader);
		} catch (ClassNotFoundException e) {
			if (name.indexOf('.') < 0) {
				try {
					return Class.forName("java.lang." + name); //$NON-NLS-1$
				} catch (ClassNotFoundException e2) {
					// report the name as given
				}
			}
			throw new ObjectCreationException("argument type '" + typeName + "' not found", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
