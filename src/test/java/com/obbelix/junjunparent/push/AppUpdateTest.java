package com.obbelix.junjunparent.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.obbelix.junjunparent.Backend;
import com.obbelix.junjunparent.R;
import com.obbelix.junjunparent.course.CourseFragment;
import com.obbelix.parent_lib.ResourceIds;
import com.obbelix.parent_lib.common.ApkStorage;
import com.obbelix.parent_lib.widgets.UpdateDialog;
import com.obbelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update the main screen offers is downloaded and installed once its checksum matches.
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

    /** Opens the main screen and takes the update it offers; the screen, for what it starts. */
    private static Activity takeOffer() throws InterruptedException {
        ShadowDialog.reset();
        Activity main = Backend.openTab(R.id.tab_course, CourseFragment.class).getActivity();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.update_download).performClick();
        return main;
    }

    /** What the screen starts next, once the download has ended. */
    private static Intent started(Activity main) throws InterruptedException {
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void offeredVersionIsDownloaded_andInstalledWhenItsChecksumMatches() throws Exception {
        File data = folder.newFile("data.txt");
        Files.writeString(data.toPath(), Files.readString(new File("stubs/server/data.txt").toPath())
                + "\n[version]\nversionCode=2 | versionName=2.0.0 | forced=false | changelog=Faster timetable.\n");
        server = StubServer.start(18080, data);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.logIn(server, "13800000001");

        // downloaded first, then installed
        Activity main = takeOffer();
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent install = started(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // from Android 7 on, the installer is handed a content URI that it may read
        assertEquals("content", install.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File apk = new File(ApkStorage.getApkPath(2));
        byte[] served = Files.readAllBytes(apk.toPath());

        // the package on disk is checked before it is installed: a good one is installed at once
        assertEquals(install.getData(), shadowOf(takeOffer()).getNextStartedActivity().getData());

        // a damaged one is downloaded again
        Files.write(apk.toPath(), "damaged".getBytes(StandardCharsets.UTF_8));
        main = takeOffer();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(install.getData(), started(main).getData());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }
}
