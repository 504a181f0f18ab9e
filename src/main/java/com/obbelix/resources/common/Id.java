/*
 * Copies each listed R.id value into a static final int of the same name, giving the play views
 * one class to read their view ids from. The values are read when the class is initialised.
 */
package com.obbelix.resources.common;

import com.obbelix.resources.R;

/**
 * Id resource ids of the play views, read from R.
 */
public final class Id {
    public static final int layout_bottom_bar = R.id.layout_bottom_bar;
    public static final int root_customEventsLayout = R.id.root_customEventsLayout;
    public static final int view_arrow_left = R.id.view_arrow_left;
    public static final int view_bottom_bar_duration = R.id.view_bottom_bar_duration;
    public static final int view_course = R.id.view_course;
    public static final int view_duration = R.id.view_duration;
    public static final int view_fastforward_rewind = R.id.view_fastforward_rewind;
    public static final int view_play_pause = R.id.view_play_pause;
    public static final int view_student_video = R.id.view_student_video;
    public static final int view_teacher_video = R.id.view_teacher_video;
    public static final int view_titile = R.id.view_titile;
    public static final int wiget_seekbar = R.id.wiget_seekbar;
}
