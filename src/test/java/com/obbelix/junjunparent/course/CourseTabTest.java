/*
 * Robolectric tests that drive the main screen's course tab against a StubServer that is started
 * and logged into before each test and stopped after it. The helpers reach into the tab's bottom
 * ViewPager, where each page's fragment holds one RecyclerView: page 0 lists ready courses and
 * page 1 finished ones, with tab titles such as "Ready 2" and "Complete 6". Server answers come in
 * asynchronously, so tests poll with Backend.waitFor. Timers, posted clicks and layout only run
 * when the main Looper is idled explicitly. openFinishedCourse switches to page 1, clicks a row
 * and returns the intent that the details tests build CourseDetailsActivity from.
 */
package com.obbelix.junjunparent.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelix.comm_lib.util.PrefsUtils;
import com.obbelix.junjunparent.Backend;
import com.obbelix.junjunparent.R;
import com.obbelix.junjunparent.activity.CourseDetailsActivity;
import com.obbelix.junjunparent.activity.ShowCourseWareActivity;
import com.obbelix.junjunparent.adapter.ArrayPagerAdapter;
import com.obbelix.junjunparent.view.CourseItemView;
import com.obbelix.parent_lib.ResourceIds;
import com.obbelix.parent_lib.bean.CourseBean;
import com.obbelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The course tab (CourseFragment) on the main screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {
    private StubServer server;
    private CourseFragment tab;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.logIn(server, "13800000001");
        // Opened only after logIn, so the tab's first requests are made with the user already
        // logged in.
        tab = Backend.openTab(R.id.tab_course, CourseFragment.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns -1 instead of throwing while the page's fragment has no view yet or its list has no
     * adapter, so it can be polled inside waitFor from the start.
     */
    private int count(int page) {
        View view = ((ArrayPagerAdapter) ((ViewPager) tab.getView().findViewById(R.id.bottom_viewpager)).getAdapter())
                .getItem(page).getView();
        RecyclerView list = view == null ? null : (RecyclerView) view.findViewById(R.id.view_course_info);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Unlike count, this throws if the page's view is missing, so call it only after a waitFor on
     * count has seen that list.
     */
    private RecyclerView list(int page) {
        return (RecyclerView) ((ArrayPagerAdapter) ((ViewPager) tab.getView().findViewById(R.id.bottom_viewpager))
                .getAdapter()).getItem(page).getView().findViewById(R.id.view_course_info);
    }

    /**
     * The text of the i-th bottom tab, which carries the list's count, e.g. "Ready 2" for page 0.
     */
    private String tabTitle(int i) {
        return ((TabLayout) tab.getView().findViewById(R.id.bottom_tab)).getTabAt(i).getText().toString();
    }

    @Test
    public void listsWithCounts_subjectMenuFiltersBothAndIsRemembered_itemOpensDetails() throws Exception {
        // Waits for both lists to load: this user is served 2 ready and 6 finished courses.
        Backend.waitFor(() -> count(0) == 2 && count(1) == 6);
        assertEquals("Ready 2", tabTitle(0));
        assertEquals("Complete 6", tabTitle(1));

        // the banner opens its link
        ViewGroup banner = (ViewGroup) tab.getView().findViewById(R.id.viewpager);
        banner.getChildAt(0).performClick();
        // The first banner page starts a web page whose url extra is the server's base URL plus
        // "app_agreement".
        assertEquals(server.baseUrl() + "app_agreement", shadowOf(tab.getActivity()).getNextStartedActivity().getStringExtra("url"));
        // it moves on every 2 s; the dot of the banner shown stands out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup dots = (ViewGroup) tab.getView().findViewById(R.id.layout_viewpager_indicator);
        // Read after the clock has moved, so the check holds whichever page the banner landed on.
        // With two pages, 1 - shown is the other dot.
        int shown = ((ViewPager) banner).getCurrentItem();
        // 255 is full alpha for the current dot; 128 is roughly half for the other one.
        assertEquals(255, dots.getChildAt(shown).getBackground().getAlpha());
        assertEquals(128, dots.getChildAt(1 - shown).getBackground().getAlpha());
        // and still does after the next layout pass
        tab.getView().findViewById(R.id.viewpager_banner).requestLayout();
        // 100 ms of looper time lets the requested layout pass run before the alpha is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(255, dots.getChildAt(shown).getBackground().getAlpha());

        // the subject shown in the title bar opens the menu; English leaves one course of each
        tab.getView().findViewById(ResourceIds.Id.titlebar_back).performClick();
        // Showing the menu is posted to the looper; idle runs it so board_content is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        View board = tab.getView().findViewById(ResourceIds.Id.board_content);
        assertTrue(board.isShown());
        Backend.withText(board, "English").performClick();
        Backend.waitFor(() -> count(0) == 1 && count(1) == 1);
        // The chosen subject is kept in the subject_prefs preferences under report_course_name,
        // and that is what the test name's "remembered" checks.
        assertEquals("English", PrefsUtils.getString2("subject_prefs", "report_course_name", null));

        // The single ready English course sits at position 0. Its row starts the details page with
        // the course serialized under CourseInfo.
        list(0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("5002", ((CourseBean.DataBean.ListBean) details.getSerializableExtra("CourseInfo")).getCourse_id());

        // a subject that only finished courses have is in the menu too
        tab.getView().findViewById(ResourceIds.Id.titlebar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.withText(board, "Physics").performClick();
        // After the Physics choice, the finished list keeps one course and the ready tab's title
        // drops to "Ready 0".
        Backend.waitFor(() -> count(1) == 1 && tabTitle(0).equals("Ready 0"));
    }

    /** The details intent of the finished course at the position. */
    private Intent openFinishedCourse(int position) throws InterruptedException {
        // Waits for all six finished courses, so any position from 0 to 5 exists before the pages
        // are switched.
        Backend.waitFor(() -> count(1) == 6);
        ((ViewPager) tab.getView().findViewById(R.id.bottom_viewpager)).setCurrentItem(1, false);
        // setCurrentItem ran without smooth scrolling; idle lets the pager lay out page 1.
        shadowOf(Looper.getMainLooper()).idle();
        list(1).scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // scroll has to take effect first.
        shadowOf(Looper.getMainLooper()).idle();
        list(1).findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so a second call gets the next
        // started one or null.
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    @Test
    public void finishedCourseDetails_reportsAndHomeworkOpenTheirPages_courseware_serviceNumber_courseWithoutReports() throws Exception {
        Intent intent = openFinishedCourse(4);
        // The finished list passes CourseStatus 0. The live-details test overwrites it with 1 on
        // the same intent.
        assertEquals(0, intent.getIntExtra("CourseStatus", -1));
        assertEquals("M2617", ((CourseBean.DataBean.ListBean) intent.getSerializableExtra("CourseInfo")).getCourse_id());

        // setup() takes the activity through create, start and resume, so the page sends its own
        // requests for details.
        CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        assertEquals("Ms Li", ((TextView) details.findViewById(R.id.view_teacher_info)).getText().toString());
        CourseItemView report = (CourseItemView) details.findViewById(R.id.course_item_course_report);
        // the course's knowledge blocks show once report_10005 has answered
        Backend.waitFor(() -> details.findViewById(R.id.rl_container).getVisibility() == View.VISIBLE);
        report.performClick();
        // Each report item opens a web page whose url carries that report's id on the server.
        assertEquals(server.baseUrl() + "report_page?id=107", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
        details.findViewById(R.id.course_item_homework_report).performClick();
        assertEquals(server.baseUrl() + "report_page?id=201", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
        details.findViewById(R.id.course_item_course_homework).performClick();
        assertEquals(server.baseUrl() + "do_homework?course_id=M2617", shadowOf(details).getNextStartedActivity().getStringExtra("url"));

        // This course's courseware opens in ShowCourseWareActivity, with the course id and the PDF
        // URL in its extras.
        details.findViewById(R.id.button_govisit).performClick();
        Intent courseware = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowCourseWareActivity.class.getName(), courseware.getComponent().getClassName());
        assertEquals("M2617", courseware.getStringExtra("CourseId"));
        assertEquals(server.baseUrl() + "courseware.pdf?course_id=M2617", courseware.getStringExtra("CourseWare"));

        TextView service = (TextView) details.findViewById(R.id.kefu_phone_number);
        service.performClick();
        // Clicking the number first shows a confirm dialog; only its right button starts the dial.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.comm_dialog_right_btn).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The tel: URI is the shown number with dashes and whitespace removed, e.g. "400-123 4567"
        // gives "tel:4001234567".
        assertEquals("tel:" + service.getText().toString().replaceAll("[-\\s]", ""), dial.getData().toString());

        // a finished web-courseware course without reports, of a subject only finished courses have
        list(1).scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 5 is the last of the six finished courses.
        list(1).findViewHolderForAdapterPosition(5).itemView.performClick();
        CourseDetailsActivity web = Robolectric.buildActivity(CourseDetailsActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("Physics", ((TextView) web.findViewById(R.id.view_subject)).getText().toString());
        CourseItemView noReport = (CourseItemView) web.findViewById(R.id.course_item_course_report);
        // Waits until the report item is no longer clickable, which marks the page as knowing
        // there is no report, before its text is read.
        Backend.waitFor(() -> !noReport.isClickable());
        assertEquals("No", ((TextView) noReport.findViewById(R.id.tv_item_detail)).getText().toString());
        web.findViewById(R.id.button_govisit).performClick();
        // A web-courseware course opens the player URL with mode=1 instead of
        // ShowCourseWareActivity.
        assertEquals(server.baseUrl() + "courseware_player?course_id=20004&mode=1",
                shadowOf(web).getNextStartedActivity().getStringExtra("url"));

        // pulling up at the end shows the loading row while page 2 (empty) loads; the next pull: "No more"
        View refresh = (View) list(1).getParent();
        // The list's parent is the refresh layout that receives the pull.
        Backend.drag(refresh, 400, 200);
        // Straight after the pull, the footer row has no text while page 2 loads.
        assertEquals("", Backend.footer(list(1)));
        // Page 2 is empty, so the count is still 6 once it has answered.
        Backend.waitFor(() -> count(1) == 6);
        Backend.drag(refresh, 400, 200);
        // Only the next pull, with nothing left to load, shows "No more" in the footer.
        Backend.waitFor(() -> Backend.footer(list(1)).equals("No more"));
    }

    @Test
    public void liveDetails_afterRestart_eachLevelsArrowExpandsItsOwnVisibleRow() throws Exception {
        Intent intent = openFinishedCourse(4);
        // The same finished course, sent as CourseStatus 1, so the page shows its level rows.
        intent.putExtra("CourseStatus", 1);
        ActivityController<CourseDetailsActivity> controller =
                Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup();
        ViewGroup levels = (ViewGroup) controller.get().findViewById(R.id.view_dynamic_info);
        Backend.waitFor(() -> levels.getChildCount() == 2);
        // Kept so that after the restart the test can show the rows were drawn again rather than
        // reused.
        View before = levels.getChildAt(1);
        // coming back to the page loads the details again and draws new rows
        controller.pause().stop().restart().start().resume();
        // The identity check against the kept row proves a new second row was drawn.
        Backend.waitFor(() -> levels.getChildCount() == 2 && levels.getChildAt(1) != before);
        levels.getChildAt(0).findViewById(R.id.view_arrow).performClick();
        // The second row is looked up after the first arrow's click, so the check uses the row
        // visible at that moment.
        View row = levels.getChildAt(1);
        row.findViewById(R.id.view_arrow).performClick();
        // Every point ends with a newline, the last one included.
        assertEquals("Writing an equation from a story\nUnits in the answer\nDrawing the situation\n",
                ((TextView) row.findViewById(R.id.view_level_content)).getText().toString());
    }
}
