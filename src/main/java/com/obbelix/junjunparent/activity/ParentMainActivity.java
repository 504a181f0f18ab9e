/*
 * Runs the parent app's main screen: three tab views (course, report, mine) switch three fragments
 * that are added to one container once and then only shown or hidden. onCreate wires the tabs,
 * adds the fragments, starts the version check and registers on the EventBus. It also rechecks the
 * account when a closed-account flag is stored, and fetches the access token and user-info
 * switches. Badge events and onResume refresh the red dot on the third tab from stored flags. An
 * available update opens a dialog: a forced update opens the download URL and exits, while an
 * optional one downloads in-app with a progress notification and then installs the file.
 */
package com.obbelix.junjunparent.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;

import com.obbelix.comm_lib.util.PrefsUtils;
import com.obbelix.junjunparent.R;
import com.obbelix.junjunparent.course.CourseFragment;
import com.obbelix.junjunparent.course.MineFragment;
import com.obbelix.junjunparent.course.ReportFragment;
import com.obbelix.junjunparent.push.PendingPushes;
import com.obbelix.junjunparent.view.MainTabBarView;
import com.obbelix.parent_lib.BaseActivity;
import com.obbelix.parent_lib.bean.BBObject;
import com.obbelix.parent_lib.bean.TokenBean;
import com.obbelix.parent_lib.bean.UserInfoBean;
import com.obbelix.parent_lib.bean.VersionUpdateBean;
import com.obbelix.parent_lib.common.AppUtils;
import com.obbelix.parent_lib.common.ToastUtils;
import com.obbelix.parent_lib.common.UserManager;
import com.obbelix.parent_lib.common.VersionUpdater;
import com.obbelix.parent_lib.config.UrlConfig;
import com.obbelix.parent_lib.event.BadgeUpdateEvent;
import com.obbelix.parent_lib.log.EventLogManager;
import com.obbelix.parent_lib.log.UserEvent;
import com.obbelix.parent_lib.router.Router;
import com.obbelix.parent_lib.web.ApiRequest;
import com.obbelix.parent_lib.web.HttpClient;
import com.obbelix.parent_lib.web.core.DownloadCallback;
import com.obbelix.parent_lib.web.core.ResponseCallback;
import com.obbelix.parent_lib.widgets.CommAlertDialog;
import com.obbelix.parent_lib.widgets.UpdateDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class ParentMainActivity extends BaseActivity implements View.OnClickListener {

  private FragmentManager fragmentManager;
  private CourseFragment courseFragment;
  private ReportFragment reportFragment;
  private MineFragment mineFragment;

  /**
   * Indexed by tab number (0 course, 1 report, 2 mine); currentTab always points at the selected
   * entry, so onClick can clear its highlight.
   */
  private MainTabBarView[] tabBars = new MainTabBarView[3];
  private int currentTab = 0;

  /**
   * Both stay null until a download starts; the progress and cancel methods check
   * notificationManager before using the builder.
   */
  private NotificationManager notificationManager;
  private NotificationCompat.Builder notificationBuilder;
  private VersionUpdater updateChecker;

  /**
   * Does not call super, so nothing is written to outState; a recreated activity gets no saved
   * fragments back and onCreate adds a fresh set without duplicates.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    PendingPushes.flushPendingPushes(this);

    tabBars[0] = (MainTabBarView) findViewById(R.id.tab_course);
    tabBars[1] = (MainTabBarView) findViewById(R.id.tab_report);
    tabBars[2] = (MainTabBarView) findViewById(R.id.tab_mine);

    tabBars[0].setOnClickListener(this);
    tabBars[1].setOnClickListener(this);
    tabBars[2].setOnClickListener(this);

    // Matches currentTab's initial value of 0, so the course tab starts highlighted.
    tabBars[0].setSelectStatus(true);

    fragmentManager = getSupportFragmentManager();
    courseFragment = new CourseFragment();
    reportFragment = new ReportFragment();
    mineFragment = new MineFragment();

    // All three fragments go into the same container up front; switchTab then only toggles
    // visibility, so each keeps its state across tab switches.
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.main_content, courseFragment);
    transaction.add(R.id.main_content, reportFragment);
    transaction.add(R.id.main_content, mineFragment);
    transaction.commit();

    // Hides the report and mine fragments, which were just added visible on top of the course
    // fragment.
    switchTab(0);
    checkAppUpdate();

    // Paired with unregister in onDestroy; onEvent receives BadgeUpdateEvent only while
    // registered.
    EventBus.getDefault().register(this);

    if (PrefsUtils.getBoolean2("user_prefs", "account_closed", false)) {
      checkUserExist();
    }

    //获取userToken
    fetchToken();
    fetchUserInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEvent(BadgeUpdateEvent event) {
    refreshTabBadges();
    if (mineFragment != null) {
      mineFragment.refreshBadges();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        showLogoutDialog();
        handled = true;
        break;
    }

    return handled;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Goes through onClick, so a new intent switches back to the course tab with the highlight,
    // currentTab and the click log all updated.
    tabBars[0].performClick();
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshTabBadges();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    int nextTab = 0;

    if (id == R.id.tab_course) {
      nextTab = 0;
      EventLogManager.report(new UserEvent("course_click"));
    } else if (id == R.id.tab_report) {
      nextTab = 1;
    } else if (id == R.id.tab_mine) {
      nextTab = 2;
      EventLogManager.report(new UserEvent("mine_tab_click"));
    }

    tabBars[currentTab].setSelectStatus(false);
    tabBars[nextTab].setSelectStatus(true);

    currentTab = nextTab;
    switchTab(currentTab);
  }

  /**
   * Builds one transaction that shows the chosen fragment and hides the other two; a value outside
   * 0 to 2 commits an empty transaction.
   */
  private void switchTab(int tab) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    switch (tab) {
      case 0:
        transaction.show(courseFragment);
        transaction.hide(reportFragment);
        transaction.hide(mineFragment);
        break;
      case 1:
        transaction.hide(courseFragment);
        transaction.show(reportFragment);
        transaction.hide(mineFragment);
        break;
      case 2:
        transaction.hide(courseFragment);
        transaction.hide(reportFragment);
        transaction.show(mineFragment);
        break;
    }

    transaction.commit();
  }

  /**
   * Runs only when the account_closed flag is stored; a status code of 71 in the response sends
   * the user to the login screen with a logout extra, clears the session and exits the app. Other
   * codes and network errors are ignored.
   */
  private void checkUserExist() {
    Map<String, String> params = new HashMap<>();
    params.put("uid", UserManager.getInstance().getUserId());
    HttpClient.execute(new ApiRequest(UrlConfig.getUrl("user_is_exist"), params, new ResponseCallback<BBObject>() {
      @Override
      public void onStart() {

      }

      public void handleUserExistResult(BBObject bbObject) {
        if (bbObject.getStatusCode() == 71) {
          // Router.navigate returns a plain object that is cast to an Intent here, so the route
          // must resolve to an Intent.
          Intent intent = (Intent) Router.navigate(ParentMainActivity.this, "activity://login");
          intent.putExtra("logout", true);
          startActivity(intent);
          UserManager.getInstance().logout();
          ToastUtils.exit();
        }
      }

      @Override
      public void onResponse(BBObject response) {
        handleUserExistResult(response);
      }

      @Override
      public void onException(String errorInfo) {

      }

      @Override
      public void onFinish() {

      }
    }));
  }

  private void fetchToken() {
    // Requests a token only when none is stored, so a saved token is never refreshed here.
    if (UserManager.getInstance().getUserToken() == null) {
      HttpClient.execute(
              new ApiRequest(UrlConfig.getUrl("get_token"), null, new ResponseCallback<TokenBean>() {
                @Override
                public void onStart() {

                }

                public void handleTokenResult(TokenBean bbObject) {
                  // Skips storing results that arrive after the activity has started finishing,
                  // and ignores a null response.
                  if (isFinishing()) {
                    return;
                  } else if (bbObject == null) {
                    return;
                  }
                  // The token is saved only when the call succeeded and carried a non-null access
                  // token.
                  if (bbObject.isSuccess() && bbObject.getData().getAccessToken() != null) {
                    UserManager.getInstance().saveUserToken(bbObject.getData().getAccessToken());
                  }
                }

                @Override
                public void onResponse(TokenBean response) {
                  handleTokenResult(response);
                }

                @Override
                public void onException(String errorInfo) {

                }

                @Override
                public void onFinish() {

                }
              }));
    }
  }

  private void fetchUserInfo() {
    HashMap<String, String> params = new HashMap<String, String>();
    HttpClient.execute(new ApiRequest(UrlConfig.getUrl("get_user_info"), params, new ResponseCallback<UserInfoBean>() {
      @Override
      public void onStart() {

      }

      public void handleUserInfo(UserInfoBean userInfoBean) {
        if (isFinishing()) {
          return;
        } else if (userInfoBean == null) {
          return;
        }
        if (userInfoBean.isSuccess()) {
          // Each switch is stored as true only when the server value equals 1; 0, 2 or any other
          // number stores false.
          UserManager.getInstance().savePersonVerifySwitch(1 == userInfoBean.getData().getPersonVerifySwitch());
          UserManager.getInstance().saveVerifyState(1 == userInfoBean.getData().getIsVerfy());
        }
      }

      @Override
      public void onResponse(UserInfoBean response) {
        handleUserInfo(response);
      }

      @Override
      public void onException(String errorInfo) {

      }

      @Override
      public void onFinish() {

      }
    }));
  }

  private void refreshTabBadges() {
    boolean hasMsg = PrefsUtils.getBoolean2("update_prefs", "new_message", false);
    boolean hasOrder = PrefsUtils.getBoolean2("update_prefs", "new_order", false);
    // The red dot shows when either the new-message or the new-order flag is set, and hides only
    // when both are false.
    if (!hasMsg && !hasOrder) {
      tabBars[2].hideRedPoint();
    } else {
      tabBars[2].showRedPoint();
    }
  }

  private void showLogoutDialog() {
    String title = getResources().getString(R.string.user_logout_title);
    final CommAlertDialog dialog = new CommAlertDialog(this, title, null, false);
    dialog.show();
    dialog.setNegativeListener(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        EventLogManager.report(new UserEvent("app_exit_cancel_click"));
      }
    });
    // Confirming closes every activity through the base class and then exits via ToastUtils.exit.
    dialog.setPositiveListener(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        EventLogManager.report(new UserEvent("app_exit_confirm_click"));
        finishAllActivities();
        ToastUtils.exit();
      }
    });
  }

  private void checkAppUpdate() {
    // Kept in a field because startUpdate later uses the same checker to open the URL or download
    // the package. An up-to-date result does nothing.
    updateChecker = new VersionUpdater(this);
    updateChecker.setUpdateListener(new VersionUpdater.UpdateListener() {
      @Override
      public void onUpdateAvailable(final VersionUpdateBean.UpdateInfo info) {
        showUpdateDialog(info);
      }

      @Override
      public void onUpToDate(VersionUpdateBean.UpdateInfo info) {

      }
    });
    updateChecker.checkUpdate();
  }

  /**
   * Builds the notification once when a download starts; setting these fields is what lets the
   * progress and cancel methods act.
   */
  private void showUpdateNotification() {
    String appName = getString(getApplicationInfo().labelRes);
    int iconId = getApplicationInfo().icon;

    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
    Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), iconId);

    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationBuilder = new NotificationCompat.Builder(this);
    notificationBuilder.setContentTitle(appName).setSmallIcon(iconId).setLargeIcon(iconBmp).setTicker(appName)
            .setContentIntent(contentIntent);
  }

  private void updateDownloadProgress(int percent) {
    if (notificationManager != null) {
      // A determinate bar out of 100; for percent 42 the bar stands at 42 of 100 and the text is
      // formatted with 42.
      notificationBuilder.setContentText(getString(R.string.update_download_progress, percent)).setProgress(100, percent, false);
      // Reusing ID 9 replaces the same notification on each progress step, and
      // cancelUpdateNotification removes it by the same ID.
      notificationManager.notify(9, notificationBuilder.build());
    }
  }

  private void cancelUpdateNotification() {
    if (notificationManager != null) {
      notificationManager.cancel(9);
    }
  }

  private void showUpdateDialog(final VersionUpdateBean.UpdateInfo info) {

    // Reminding defaults to on; choosing no remind stores false, and later available updates then
    // show no dialog at all.
    if (PrefsUtils.getBoolean2("update_prefs", "new_version_remind", true)) {
      String title = getString(R.string.update_title, info.getVersionName());
      // Divides the size by 1,048,576, so a size of 5,242,880 is shown as 5.0.
      String subTitle = getString(R.string.update_subtitle, (double) info.getSize() * 1.0 / (1024 * 1024));

      final UpdateDialog updateDialog = new UpdateDialog(this, title, subTitle, info.getChangelog(), info.isForced());
      updateDialog.setDownloadListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // start download
          updateDialog.dismiss();
          startUpdate(info);
        }
      });
      updateDialog.setNoRemindListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          PrefsUtils.putBoolean("update_prefs", "new_version_remind", false);
          updateDialog.dismiss();
        }
      });
      updateDialog.setCancelListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          updateDialog.dismiss();
        }
      });

      updateDialog.show();

      // The warning is hidden only for optional updates; this runs after show, so the dialog's
      // views already exist.
      if (!info.isForced()) {
        updateDialog.hideWarning();
      }
    }

  }

  private void startUpdate(final VersionUpdateBean.UpdateInfo updateInfo) {
    // A forced update opens the download URL and shuts the app down instead of downloading in-app.
    if (updateInfo.isForced()) {
      updateChecker.openDownloadUrl(updateInfo);
      finishAllActivities();
      ToastUtils.exit();
    } else {
      updateChecker.updateBySelf(updateInfo, new DownloadCallback() {
        @Override
        public void handleStart() {
          showUpdateNotification();
        }

        @Override
        public void handleProgress(int percent, long speed) {
          updateDownloadProgress(percent);
        }

        @Override
        public void handleFinish(String path) {
          cancelUpdateNotification();
          // The notification is removed before installation from the downloaded path starts; a
          // cancelled download leaves the notification as it was.
          AppUtils.installApk(ParentMainActivity.this, path);
        }

        @Override
        public void handleCancel() {

        }

        @Override
        public void handleError(String errCode) {
          ToastUtils.show(getString(R.string.error_network));
        }
      });
    }
  }
}
