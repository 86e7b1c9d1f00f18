/*
 * Exposes a PDF COS dictionary to Rhino JavaScript as an object whose properties are the
 * dictionary's keys. Reads, writes and existence checks all resolve names through getDictKey,
 * which matches keys case-insensitively. Reads return the entry's string value. Writes store only
 * strings, as COS strings. A null dictionary behaves as an empty object that ignores writes.
 */
package com.rentatix.scripting.javascript.application.scriptable.pdf;

import de.obvara.javascript.engine.mozilla.JSSObject;
import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.cos.COSString;

import java.util.Set;

import org.mozilla.javascript.Scriptable;

public class JSSDictionary extends JSSObject {

	private final COSDictionary dict;

	private JSSDictionary(final COSDictionary dictionary) {
		this.dict = dictionary;
	}
	
	public static JSSDictionary create(final COSDictionary dictionary) {
		return new JSSDictionary(dictionary);
	}

	@Override
	protected void publish() {
	}

	@Override
	public String getClassName() {
		return "JSSDictionary";
	}

	@Override
	public Object[] getIds() {
		if( dict == null) {
			return new Object[0];
		}
		// Each key is reported by its string value, so scripts enumerate the keys as plain
		// property names.
		final Set<COSName> keySet = (Set<COSName>) (Set) dict.keySet();
		final Object array[] = new Object[keySet.size()];
		int i=0;
		for(final COSName key : keySet) {
			array[i] = key.stringValue();
			i++;
		}
		return array;
	}
	
	@Override
	public void put(final String name, final Scriptable start, final Object value) {
		// Non-string values such as numbers or booleans are dropped without error, so only text
		// entries can be written.
		if( dict == null || !(value instanceof String)) {
			return;
		}
		// Reusing a matched key keeps its original spelling: writing "title" when the dictionary
		// holds "Title" overwrites "Title" instead of adding a second entry.
		COSName dictKey = getDictKey(name);
		if( dictKey == null) {
			dictKey = COSName.create(name);
		}
		dict.put(dictKey, COSString.create((String)value));
	}
	
	@Override
	public Object get(final String name, final Scriptable start) {
		if( dict == null) {
			return Scriptable.NOT_FOUND;
		}
		final COSName dictKey = getDictKey(name);
		if( dictKey == null) {
			return Scriptable.NOT_FOUND;
		}
		return dict.get(dictKey).stringValue();
	}
	
	@Override
	public boolean has(final String name, final Scriptable start) {
		if( dict == null) {
			return false;
		}
		return getDictKey(name) != null;
	}

	protected COSName getDictKey(final String name) {
		final Set<COSName> keys = (Set<COSName>) (Set) dict.keySet();
		for(final COSName key : keys) {
			// If keys differ only by case, the first one in the key set's iteration order wins.
			if( key.stringValue().equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}

	@Override
	public Object getImpl() {
		return dict;
	}

}
