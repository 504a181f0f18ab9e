// Stand-in for the resource class R of the haibin CalendarView library (com.haibin:calendarview,
// not served). Its one layout, cv_week_bar, is kept in the app's own resources
// (src/main/res/layout/cv_week_bar.xml), so the id here is the app's id for it.
package com.haibin.calendarview;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int cv_week_bar = com.obbelix.junjunparent.R.layout.cv_week_bar;

        private layout() {
        }
    }
}
