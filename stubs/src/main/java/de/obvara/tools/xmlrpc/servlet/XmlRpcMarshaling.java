// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.xmlrpc.servlet;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.util.List;
import java.util.Map;

/**
 * Turns XML-RPC values into the program's arguments: a struct becomes named arguments, an array
 * indexed arguments (nested ones too); other values stay as they are.
 */
public final class XmlRpcMarshaling {

	public static Object unmarshal(Object value) {
		if (value instanceof Map) {
			Args args = Args.create();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				args.put(String.valueOf(entry.getKey()), unmarshal(entry.getValue()));
			}
			return args;
		}
		if (value instanceof List) {
			Args args = Args.create();
			for (Object element : (List<?>) value) {
				args.add(unmarshal(element));
			}
			return args;
		}
		return value;
	}

	/**
	 * The other way: named arguments become a struct, indexed ones an array.
	 */
	static Object marshal(IArgs args) {
		if (args.names().isEmpty()) {
			List<Object> list = new java.util.ArrayList<Object>();
			for (int i = 0; i < args.size(); i++) {
				list.add(args.get(i));
			}
			return list;
		}
		Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
		for (String name : args.names()) {
			map.put(name, args.get(name));
		}
		return map;
	}

	private XmlRpcMarshaling() {
	}
}
