/*
 * Map-backed cache limited by a total size computed per value, with an optional age limit. The map
 * runs in access order, so iteration starts at the least recently used entry. put evicts from that
 * end until the total fits. Each put stores its time in a side map, and get drops an expired entry
 * before looking it up. cacheSize, putTimes and the map must change together, which is why put and
 * clear go through the overridden remove or reset all three.
 */
package com.jalvetec.util.net.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按占用字节数淘汰最久未用项的缓存；maxLifetime为0时不过期
 */
public class DefaultCache<K, V> extends LinkedHashMap<K, V> implements Cache<K, V> {

	private String name;
	private long maxCacheSize;
	private long maxLifetime;
	/**
	 * An int, so the running total of value sizes cannot go above Integer.MAX_VALUE.
	 */
	private int cacheSize = 0;
	private long cacheHits, cacheMisses;
	private final Map<Object, Long> putTimes = new HashMap<Object, Long>();

	public DefaultCache(String name, long maxSize, long maxLifetime) {
		// The third argument turns on access order, so both gets and puts move an entry to the
		// end.
		super(16, 0.75f, true);
		this.name = name;
		this.maxCacheSize = maxSize;
		this.maxLifetime = maxLifetime;
	}

	private static int sizeOf(Object value) {
		if (value instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) value;
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		if (value instanceof Cacheable) {
			return ((Cacheable) value).getCachedSize();
		}
		// Values of any other type count as 1, which makes the limit an entry count for them.
		return 1;
	}

	@Override
	public synchronized V put(K key, V value) {
		// Removing first subtracts the old value's size and drops its timestamp, so replacing a
		// key never counts it twice.
		V old = remove(key);
		int size = sizeOf(value);
		// A value larger than the whole limit is not stored; since the old value was already
		// removed, the key ends up absent.
		if (maxCacheSize > 0 && size > maxCacheSize) {
			return old;
		}
		super.put(key, value);
		putTimes.put(key, System.currentTimeMillis());
		cacheSize += size;
		Iterator<Map.Entry<K, V>> it = entrySet().iterator();
		// With a limit of 100 holding 40 and 40, adding 30 makes 110; the eldest 40 is evicted,
		// leaving 70. A limit of 0 or less disables eviction.
		while (maxCacheSize > 0 && cacheSize > maxCacheSize && it.hasNext()) {
			Map.Entry<K, V> eldest = it.next();
			cacheSize -= sizeOf(eldest.getValue());
			putTimes.remove(eldest.getKey());
			it.remove();
		}
		return old;
	}

	@Override
	public synchronized V get(Object key) {
		Long time = putTimes.get(key);
		// An expired entry is removed here, so the lookup below misses and counts as a miss.
		if (time != null && maxLifetime > 0 && System.currentTimeMillis() - time > maxLifetime) {
			remove(key);
		}
		V value = super.get(key);
		if (value == null) {
			cacheMisses++;
		} else {
			cacheHits++;
		}
		return value;
	}

	@Override
	public synchronized V remove(Object key) {
		V value = super.remove(key);
		if (value != null) {
			cacheSize -= sizeOf(value);
			putTimes.remove(key);
		}
		return value;
	}

	@Override
	public synchronized void clear() {
		super.clear();
		putTimes.clear();
		cacheSize = 0;
	}

	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	/**
	 * A smaller limit takes effect only at the next put; existing entries are not trimmed here.
	 */
	public void setMaxCacheSize(int maxCacheSize) { this.maxCacheSize = maxCacheSize; }
	public long getMaxCacheSize() { return maxCacheSize; }
	public long getMaxLifetime() { return maxLifetime; }
	public void setMaxLifetime(long maxLifetime) { this.maxLifetime = maxLifetime; }
	public synchronized int getCacheSize() { return cacheSize; }
	public synchronized long getCacheHits() { return cacheHits; }
	public synchronized long getCacheMisses() { return cacheMisses; }
}
