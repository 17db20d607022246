package com.jalvetec.util.net.cache;

import java.io.Serializable;

/**
 * Objects that report their own size in bytes, so a byte-bounded cache can account for them.
 */
public abstract interface Cacheable extends Serializable {
  
  /**
   * Returns the size of an object in bytes (must be positive). This value must be consistent from invocation to
   * invocation.
   * 
   * @return the cached size of the object in bytes.
   */
  public int getCachedSize();
}
