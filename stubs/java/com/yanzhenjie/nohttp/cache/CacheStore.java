// Stand-in for the NoHttp library (not served by any registry): the kind of object that
// InitializationConfig takes as its response cache. This stand-in caches no response.
package com.yanzhenjie.nohttp.cache;

/**
 * Only a switch here; NoHttp's CacheStore is generic and declares calls to get, replace, remove
 * and clear cached entries.
 */
public interface CacheStore {

    boolean isEnable();
}
