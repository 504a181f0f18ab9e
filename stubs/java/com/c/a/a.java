// Stand-in for com.c.a.a (an obfuscated debug-only helper that no registry serves): the one call
// the app makes, in a branch that runs only in debug builds. It does nothing.
package com.c.a;

import android.app.Application;

public class a {

    public static Object a(Application application) {
        return null;
    }
}
