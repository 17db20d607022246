package com.jalvetec.util.net.cache;

import java.util.Map;

/**
 * A Map bounded by memory size in bytes, with a per-item lifetime in milliseconds and hit and miss
 * counters. The size limit is set as an int but read back as a long, and the current size is
 * reported as an int.
 */
public abstract interface Cache<K, V> extends Map<K, V> {
  
  /**
   * Sets the cache name.
   *
   * @param name cache name.
   */
  public void setName(String name);

  /**
   * Sets the maximum amount of memory the cache will use before evicting objects.
   *
   * @param maxCacheSize the maximum amount of memory the cache can use.
   */
  public void setMaxCacheSize(int maxCacheSize);

  /**
   * Returns the maximum number of milliseconds any item can live in the cache.
   *
   * @return the maximum age of any cached item in milliseconds.
   */
  public long getMaxLifetime();

  /**
   * Sets the maximum number of milliseconds any item can live in the cache.
   *
   * @param maxLifetime the number of milliseconds to allow an item to live in the cache.
   */
  public void setMaxLifetime(long maxLifetime);

  /**
   * Returns the name of the cache (can be <tt>null</tt>).
   *
   * @return the name of the cache.
   */
  public String getName();

  /**
   * Returns the maximum number of bytes that the cache can hold.
   *
   * @return the maximum number of bytes the cache can hold.
   */
  public long getMaxCacheSize();

  /**
   * Returns the number of bytes of memory the cache uses.
   *
   * @return the number of bytes of memory used by the cache.
   */
  public int getCacheSize();

  /**
   * Returns how many cache hits have occurred.
   *
   * @return the number of cache hits.
   */
  public long getCacheHits();

  /**
   * Returns how many cache misses have occurred.
   *
   * @return the number of cache misses.
   */
  public long getCacheMisses();
}
