// Stand-in for the NoHttp library (not served by any registry): the settings given to
// NoHttp.initialize: timeouts and cookie store; the cache store and network executor are taken and
// not kept. The cookie store is wrapped in a java.net.CookieManager that every request reads and
// fills.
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
    private final CookieManager cookieManager;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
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

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public static class Builder {
        private final Context context;
        private int connectionTimeout = DEFAULT_TIMEOUT;
        private int readTimeout = DEFAULT_TIMEOUT;
        private CookieStore cookieStore;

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

        /**
         * The store is dropped in this stub, so no response is ever cached; NoHttp keeps it and
         * uses it as the response cache.
         */
        public Builder cacheStore(CacheStore store) {
            return this;
        }

        public Builder cookieStore(CookieStore store) {
            cookieStore = store;
            return this;
        }

        /**
         * The executor is ignored here and every request goes over HttpURLConnection; NoHttp sends
         * each request through the executor it is given.
         */
        public Builder networkExecutor(NetworkExecutor executor) {
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
