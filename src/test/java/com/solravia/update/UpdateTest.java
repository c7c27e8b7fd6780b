/*
 * Drives the update flow under Robolectric against UpdateServer, which serves this build's own APK
 * as version 2. Opening RetroActivityFuture leads to the update dialog, confirming downloads with
 * progress and starts the installer, and failures toast and finish the activity. Smaller tests
 * call UpdateListener, UpdateTask, UpdateManager.parseResponse and UpdateInfo's Parcelable
 * directly. waitFor bridges the app's background threads, and the After method stops any server so
 * its proxy settings end with the test.
 */
package com.solravia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.garletia.browser.retroactivity.RetroActivityFuture;
import com.qihoo.common.utils.crypto.Md5Util;
import com.youxibang.gameemulator_hundouluo1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StartApp;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file at the application's sourceDir is both what the server sends and the reference
     * whose MD5 the downloaded copy must match.
     */
    private final File apk = new File(app.getApplicationInfo().sourceDir);
    private UpdateServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Finds the update dialog among all dialogs shown so far by its update_info view. It gives
     * null until that dialog appears, which is what the callers poll on.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.update_info) != null) {
                return dialog;
            }
        }
        return null;
    }

    private Activity openEmulator(int serverVersion) throws Exception {
        StartApp.device(app);
        server = new UpdateServer(apk, serverVersion, "1.1", "修复了已知问题。", false);
        Activity activity = Robolectric.buildActivity(RetroActivityFuture.class).setup().get();
        // Waiting for this toast lets the activity's start-up work run before the caller looks for
        // the update dialog.
        waitFor(() -> ShadowToast.showedToast("游戏文件不存在"));
        return activity;
    }

    @Test
    public void checkShowsTheServersTextForANewerVersion() throws Exception {
        openEmulator(2);
        waitFor(() -> updateDialog() != null);
        assertEquals("修复了已知问题。", ((TextView) updateDialog().findViewById(R.id.update_info)).getText().toString());
    }

    @Test
    public void confirmDownloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        Activity activity = openEmulator(2);
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.update_confirm).performClick();
        // Confirming swaps the button row for the progress layout at once, before the download
        // ends.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_btn_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_update_layout).getVisibility());
        // Finishing marks the end of the download; the progress then reads 100% and the next
        // started activity is the install intent, whose file must have the APK's MD5.
        waitFor(activity::isFinishing);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.update_perinfo)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Md5Util.getFileMd5(apk), Md5Util.getFileMd5(new File(install.getData().getPath())));
    }

    private Activity showUpdate(UpdateInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateListener(activity).onUpdate(info);
        return activity;
    }

    private UpdateInfo served() throws Exception {
        server = new UpdateServer(apk, 2, "1.1", "", false);
        UpdateInfo info = new UpdateInfo();
        info.downloadUrl = "https://apk.example/simulator/" + apk.getName();
        info.apkSize = apk.length();
        info.apkMd5 = Md5Util.getFileMd5(apk);
        return info;
    }

    @Test
    public void aBrokenTransferResumesFromItsLastByte() throws Exception {
        StartApp.device(app);
        UpdateInfo info = served();
        // Only the first transfer is cut, at half the APK, because the server resets breakAfter
        // after one use. A later request completes, and the saved file must still match the APK's
        // MD5 in full.
        server.breakAfter = (int) apk.length() / 2;
        Activity activity = showUpdate(info);
        updateDialog().findViewById(R.id.update_confirm).performClick();
        waitFor(activity::isFinishing);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Md5Util.getFileMd5(apk), Md5Util.getFileMd5(new File(install.getData().getPath())));
    }

    @Test
    public void aFailedDownloadIsReportedAsSuchAndNotAsAnInvalidFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls onDownloadFinished(false) directly, with no server, so only the failure path runs
        // and the invalid-file toast must not appear.
        new UpdateTask(app, "https://apk.example/a.apk", 10, "x", new UpdateHandler(activity, null, null))
                .onDownloadFinished(false);
        // Runs what was posted to the main looper before the toasts and the finish are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("无效的下载文件"));
        assertTrue(ShadowToast.showedToast("更新失败"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongMd5GivesItsToastAndFinishes() throws Exception {
        StartApp.device(app);
        UpdateInfo info = served();
        // A well-formed MD5 that differs from the APK's fails the check, so no installer is
        // started.
        info.apkMd5 = "0123456789abcdef0123456789abcdef";
        Activity activity = showUpdate(info);
        updateDialog().findViewById(R.id.update_confirm).performClick();
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("无效的下载文件"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noSpaceGivesItsToast() throws Exception {
        // 100 blocks with only one free is far below the APK's size, so the download ends with the
        // no-space toast. StartApp.device is not called here, so this registration is the one in
        // effect.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        Activity activity = showUpdate(served());
        updateDialog().findViewById(R.id.update_confirm).performClick();
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("空间不足"));
    }

    @Test
    public void downloadSizeMayExceedTheExpectedByUpTo68Bytes() {
        // With an expected size of 100, 100 through 168 pass, 68 bytes at most over, and anything
        // smaller fails.
        UpdateTask task = new UpdateTask(app, "http://apk.example/a.apk", 100, "", null);
        assertTrue(task.matchesSize(100));
        assertTrue(task.matchesSize(168));
        assertFalse(task.matchesSize(169));
        assertFalse(task.matchesSize(99));
    }

    @Test
    public void cancelDismissesAndAForcedUpdateAlsoFinishes() {
        // Runs once with isForce 0 and once with 1: cancel dismisses both times, and only the
        // forced one finishes the activity.
        for (int force = 0; force <= 1; force++) {
            UpdateInfo info = new UpdateInfo();
            info.downloadUrl = "http://apk.example/a.apk";
            info.isForce = force;
            Activity activity = showUpdate(info);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.update_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(force == 1, activity.isFinishing());
        }
    }

    /**
     * Builds a check answer with every number as a JSON string, in the form UpdateServer sends;
     * the two arguments fill has_new_version and versionCode.
     */
    private static String answer(int hasNewVersion, int versionCode) {
        return String.format("{\"has_new_version\":\"%d\",\"is_force\":\"0\",\"info\":{\"downloadUrl\":"
                + "\"http://apk.example/a.apk\",\"versionCode\":\"%d\",\"versionName\":\"1.1\","
                + "\"apkSize\":\"10\",\"updateInfo\":\"新版\",\"apkMd5\":\"x\"}}", hasNewVersion, versionCode);
    }

    @Test
    public void parseResponseOffersOnlyANewerVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateListener listener = new UpdateListener(activity);
        UpdateManager manager = new UpdateManager();
        // Non-JSON text, JSON cut off mid-object and a has_new_version 1 answer passed with false
        // all show nothing: the count stays 0, and the null check below shows no dialog came
        // either.
        manager.parseResponse("<html>", listener, true);
        manager.parseResponse("{\"has_new_version\":", listener, true);
        manager.parseResponse(answer(1, 0), listener, false);
        assertEquals(0, ShadowToast.shownToastCount());
        manager.parseResponse(answer(0, 5), listener, true);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("当前版本是最新版", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
        // has_new_version 1 with versionCode 1 and true opens the dialog with the updateInfo text.
        manager.parseResponse(answer(1, 1), listener, true);
        assertEquals("新版", ((TextView) updateDialog().findViewById(R.id.update_info)).getText().toString());
    }

    @Test
    public void updateInfoTravelsAsAParcelable() {
        UpdateInfo info = new UpdateInfo();
        info.isForce = 1;
        info.downloadUrl = "http://apk.example/a.apk";
        info.versionCode = 2;
        info.versionName = "1.1";
        // 2^33 does not fit in an int, so the copy matches only if apkSize travels as a long.
        info.apkSize = 1L << 33;
        info.description = "新版";
        info.apkMd5 = "abc";
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        UpdateInfo copy = parcel.readParcelable(UpdateInfo.class.getClassLoader());
        assertEquals(1, copy.isForce);
        assertEquals(info.downloadUrl, copy.downloadUrl);
        assertEquals(2, copy.versionCode);
        assertEquals("1.1", copy.versionName);
        assertEquals(1L << 33, copy.apkSize);
        assertEquals("新版", copy.description);
        assertEquals("abc", copy.apkMd5);
    }
}
