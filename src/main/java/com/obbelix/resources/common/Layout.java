/*
 * Works like Id, but for R.layout: each field copies the layout id of the same name.
 */
package com.obbelix.resources.common;

import com.obbelix.resources.R;

/**
 * Layout resource ids of the play views, read from R.
 */
public final class Layout {
    public static final int layout_video_play_view = R.layout.layout_video_play_view;
    public static final int view_play_control = R.layout.view_play_control;
    public static final int view_play_top_bar = R.layout.view_play_top_bar;
}
