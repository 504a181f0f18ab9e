/*
 * Immutable message holding one int type, fixed at construction, for badge-refresh subscribers to
 * read.
 */
package com.obbelix.parent_lib.event;

/**
 * Posted on the EventBus when a red point may have changed (a new message, a read message, an
 * order), so the main screen refreshes its badges.
 */
public class BadgeUpdateEvent {

    private final int type;

    public BadgeUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
