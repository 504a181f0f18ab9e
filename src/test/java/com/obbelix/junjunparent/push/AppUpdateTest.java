package com.obbelix.junjunparent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obbelix.junjunparent.Backend;
import com.obbelix.parent_lib.ResourceIds;
import com.obbelix.parent_lib.bean.VersionUpdateBean;
import com.obbelix.parent_lib.common.VersionUpdater;
import com.obbelix.parent_lib.web.core.DownloadCallback;
import com.obbelix.parent_lib.widgets.UpdateDialog;
import com.obbelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A newer version published on the server is offered, downloaded and installed once its checksum
 * matches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Records how a download ends. */
    private static class Download extends DownloadCallback {
        String file;
        int progress = -1;
        String error;

        @Override
        public void handleStart() {
        }

        @Override
        public void handleProgress(int curProgress, long fileCount) {
            progress = curProgress;
        }

        @Override
        public void handleFinish(String filePath) {
            file = filePath;
        }

        @Override
        public void handleCancel() {
        }

        @Override
        public void handleError(String errorInfo) {
            error = errorInfo;
        }
    }

    private Download download(VersionUpdater updater, VersionUpdateBean.UpdateInfo info) throws InterruptedException {
        Download download = new Download();
        updater.updateBySelf(info, download);
        Backend.waitFor(() -> download.file != null || download.error != null);
        assertNull(download.error);
        return download;
    }

    @Test
    public void newerVersionIsOffered_downloaded_andInstalledWhenItsChecksumMatches() throws Exception {
        File data = folder.newFile("data.txt");
        Files.writeString(data.toPath(), Files.readString(new File("stubs/server/data.txt").toPath())
                + "\n[version]\nversionCode=2 | versionName=2.0.0 | forced=false | changelog=Faster timetable.\n");
        server = StubServer.start(18080, data);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        VersionUpdater updater = new VersionUpdater(activity);
        VersionUpdateBean.UpdateInfo[] offered = new VersionUpdateBean.UpdateInfo[1];
        updater.setUpdateListener(new VersionUpdater.UpdateListener() {
            @Override
            public void onUpdateAvailable(VersionUpdateBean.UpdateInfo info) {
                offered[0] = info;
            }

            @Override
            public void onUpToDate(VersionUpdateBean.UpdateInfo info) {
            }
        });
        updater.checkUpdate();
        Backend.waitFor(() -> offered[0] != null);
        VersionUpdateBean.UpdateInfo info = offered[0];
        assertEquals(2, info.getVersionCode());

        UpdateDialog dialog = new UpdateDialog(activity, "2.0.0", null, info.getChangelog(), info.isForced());
        boolean[] chosen = new boolean[1];
        dialog.setDownloadListener((d, which) -> chosen[0] = true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Faster timetable.", ((TextView) dialog.findViewById(ResourceIds.Id.update_log)).getText().toString());
        dialog.findViewById(ResourceIds.Id.update_download).performClick();
        assertTrue(chosen[0]);

        Download first = download(updater, info);
        assertEquals(100, first.progress);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the package on disk is checked before it is installed: a good one is installed at once
        updater.updateBySelf(info, new Download());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Uri.fromFile(new File(first.file)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // a damaged one is downloaded again
        Files.write(new File(first.file).toPath(), "damaged".getBytes(StandardCharsets.UTF_8));
        Download again = download(updater, info);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(info.getSize(), new File(again.file).length());
    }
}
