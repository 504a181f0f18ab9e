/*
 * Hosts one courseware fragment, chosen from the intent extras, in a single container. Course type
 * 9 always gets the download (playback) fragment; otherwise a status of 1 or 10 gets the list
 * (attend) fragment and any other status gets the download one. A page-view event is logged on
 * every resume, named by the isCourseOnLine extra. A URI equal to the list fragment's go-back
 * scheme closes the activity.
 */
package com.obbelix.junjunparent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obbelix.junjunparent.R;
import com.obbelix.junjunparent.course.CoursewareDownloadFragment;
import com.obbelix.junjunparent.course.CoursewareListFragment;
import com.obbelix.junjunparent.course.UriCallback;
import com.obbelix.parent_lib.BaseActivity;
import com.obbelix.parent_lib.fragment.BaseFragment;
import com.obbelix.parent_lib.log.EventLogManager;
import com.obbelix.parent_lib.log.UserEvent;

public class ShowCourseWareActivity extends BaseActivity implements UriCallback {

  private BaseFragment courseFragment;
  private boolean isCourseOnLine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_show_course_ware);

    Intent intent = getIntent();
    String courseId = intent.getStringExtra("CourseId");
    // Missing extras default to status 1 and type 0, which selects the list fragment.
    int courseStatus = intent.getIntExtra("CourseStatus", 1);
    String courseWare = intent.getStringExtra("CourseWare");
    int courseType = intent.getIntExtra("CourseType", 0);
    // Must be read before showAttendFragment runs, because that method copies it into the
    // fragment's arguments.
    isCourseOnLine = intent.getBooleanExtra("isCourseOnLine", false);
    // For example, type 0 with status 10 opens the list fragment, while type 9 with status 1 still
    // opens the download fragment.
    if (courseType == 9) {
      showPlaybackFragment(courseId, courseStatus, courseWare);
    } else {
      if (courseStatus == 1 || courseStatus == 10) {
        showAttendFragment(courseId, courseStatus, courseWare);
      } else {
        showPlaybackFragment(courseId, courseStatus, courseWare);
      }
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // replace leaves only the chosen fragment in the container.
    transaction.replace(R.id.fragment_container, courseFragment);
    transaction.commit();
  }

  private void showPlaybackFragment(String courseId, int courseStatus, String courseWare) {
    courseFragment = new CoursewareDownloadFragment();
    Bundle args = new Bundle();
    args.putString("CourseId", courseId);
    args.putInt("CourseStatus", courseStatus);
    args.putString("CourseWare", courseWare);
    courseFragment.setArguments(args);
  }

  /**
   * Receives the same arguments as the download fragment plus the isCourseOnLine flag.
   */
  private void showAttendFragment(String courseId, int courseStatus, String courseWare) {
    courseFragment = new CoursewareListFragment();
    Bundle args = new Bundle();
    args.putString("CourseId", courseId);
    args.putInt("CourseStatus", courseStatus);
    args.putString("CourseWare", courseWare);
    args.putBoolean("isCourseOnLine", isCourseOnLine);
    courseFragment.setArguments(args);


  }

  @Override
  public void onUriReceived(Uri uri) {
    // Compares the URI's full string form with the scheme; any other URI is ignored.
    if (uri.toString().equals(CoursewareListFragment.goBackScheme)) {
      finish();
    }
  }


  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the screen, not just once, so each resume logs another attend or
    // playback event.
    if (isCourseOnLine) {
      UserEvent attendEvent = new UserEvent("attend_courseware_pv");
      EventLogManager.report(attendEvent);
    } else {
      UserEvent playbackEvent = new UserEvent("playback_courseware_pv");
      EventLogManager.report(playbackEvent);
    }
  }
}
