// Stand-in for the NoHttp library (not served by any registry): the settings given to
// NoHttp.initialize: timeouts, cache store, cookie store and network executor. The cookie store is
// wrapped in a java.net.CookieManager that every request reads and fills.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.CacheStore;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class InitializationConfig {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private final Context context;
    private final int connectionTimeout;
    private final int readTimeout;
    private final CacheStore cacheStore;
    private final NetworkExecutor networkExecutor;
    private final CookieManager cookieManager;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        cacheStore = builder.cacheStore;
        networkExecutor = builder.networkExecutor == null
                ? new OkHttpNetworkExecutor() : builder.networkExecutor;
        // With a null store CookieManager keeps the cookies in memory.
        cookieManager = new CookieManager(builder.cookieStore, CookiePolicy.ACCEPT_ALL);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public static class Builder {
        private final Context context;
        private int connectionTimeout = DEFAULT_TIMEOUT;
        private int readTimeout = DEFAULT_TIMEOUT;
        private CacheStore cacheStore;
        private CookieStore cookieStore;
        private NetworkExecutor networkExecutor;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder cacheStore(CacheStore store) {
            cacheStore = store;
            return this;
        }

        public Builder cookieStore(CookieStore store) {
            cookieStore = store;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
