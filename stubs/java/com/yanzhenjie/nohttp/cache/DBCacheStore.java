// Stand-in for the NoHttp library (not served by any registry): the database response cache.
// It keeps only its switch; every request goes to the network.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

public class DBCacheStore implements CacheStore {
    private boolean enable = true;

    /**
     * The Context is ignored and nothing is stored; NoHttp's DBCacheStore keeps responses in an
     * SQLite database.
     */
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }
}
