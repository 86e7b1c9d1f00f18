// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation.isismtt.ocsp;

import de.obvara.security.ocsp.IOCSPResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An {@link IOCSPCache} in memory. Entries expire after the maximum caching time: 0 keeps nothing,
 * a negative time keeps entries forever.
 */
public class OCSPCache implements IOCSPCache {

	private static class Entry {
		final long time;

		final IOCSPResponse response;

		Entry(IOCSPResponse response, long time) {
			this.response = response;
			this.time = time;
		}
	}

	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	private long maxCachingTime;

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized IOCSPResponse get(String key) {
		removeExpired();
		Entry entry = entries.get(key);
		return entry == null ? null : entry.response;
	}

	public synchronized long getMaxCachingTime() {
		return maxCachingTime;
	}

	public synchronized int getSize() {
		removeExpired();
		return entries.size();
	}

	public synchronized void put(String key, IOCSPResponse response) {
		if (maxCachingTime == 0) {
			return;
		}
		entries.put(key, new Entry(response, System.currentTimeMillis()));
	}

	protected void removeExpired() {
		if (maxCachingTime < 0) {
			return;
		}
		long now = System.currentTimeMillis();
		for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();) {
			if (now - it.next().time >= maxCachingTime) {
				it.remove();
			}
		}
	}

	/**
	 * @param maxCachingTime
	 *            milliseconds; 0 keeps nothing, negative keeps entries forever
	 */
	public synchronized void setMaxCachingTime(long maxCachingTime) {
		this.maxCachingTime = maxCachingTime;
		removeExpired();
	}
}
