package com.obbelix.junjunparent.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obbelix.junjunparent.Backend;


/**
 * The activities the app started.
 */
final class UserTestSupport {

    private UserTestSupport() {
    }

    /**
     * The next activity the app starts whose class is the given one, waiting for network answers
     * up to 10 s; the others are skipped.
     */
    static Intent nextStarted(Activity page, Class<?> cls) throws InterruptedException {
        final Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(page).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
