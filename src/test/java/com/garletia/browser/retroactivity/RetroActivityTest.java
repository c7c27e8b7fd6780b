/*
 * Robolectric tests of the emulator activity. They create a game file so that the posted start
 * shows its quick save dialog, drive that dialog and the Back menu, and read the native engine
 * calls back as messages under the "Engine" log tag. They also check the lifecycle's location flag
 * and the camera frame flag.
 */
package com.garletia.browser.retroactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.garletia.browser.preferences.util.PrefsUtil;
import com.solravia.storage.StoragePaths;
import com.youxibang.gameemulator_hundouluo1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class RetroActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The game file that start() creates; removeGame deletes it after each test, so a later test
     * starts without it.
     */
    private final File game = new File(StoragePaths.getGamePath(app));

    @After
    public void removeGame()
    {
        game.delete();
    }

    private ActivityController<RetroActivityFuture> start() throws Exception
    {
        StartApp.device(app);
        game.getParentFile().mkdirs();
        game.createNewFile();
        ActivityController<RetroActivityFuture> controller = Robolectric.buildActivity(RetroActivityFuture.class, new Intent()).setup();
        // Idling runs the StartGameRunnable that onCreate posted, so the quick save dialog is
        // already up when start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Each native engine call shows up as one message under the "Engine" tag, so this list gives
     * the calls in order.
     */
    private static List<String> engineCalls()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
        {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void lifecycleStoresTheLocationFlagWhilePaused()
    {
        // Built without start(), so this test makes no game file.
        ActivityController<RetroActivityFuture> controller = Robolectric.buildActivity(RetroActivityFuture.class).setup();
        controller.get().mUpdatesRequested = true;
        controller.pause();
        assertTrue(PrefsUtil.getPreferences(app).getBoolean("LOCATION_UPDATES_ON", false));
        controller.resume();
        // Reading with a default of true proves that resume wrote false rather than leaving the
        // key unset.
        assertFalse(PrefsUtil.getPreferences(app).getBoolean("LOCATION_UPDATES_ON", true));
        assertEquals(3, ShadowLog.getLogsForTag("QHStatAgent").size());
        controller.get().onLowMemory();
        controller.get().onTrimMemory(80);
        controller.pause().stop().destroy();
    }

    @Test
    public void quickSaveDialogConfirmLoadsTheState() throws Exception
    {
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming makes exactly one engine call, loadState, and closes the dialog.
        assertEquals(List.of("loadState"), engineCalls());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quickSaveDialogSkipAndCancelOnlyClose() throws Exception
    {
        start();
        for (int button : new int[] {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE})
        {
            // INSTANCE is the activity that start() built, so running the runnable again brings up
            // a fresh quick save dialog for each button.
            new StartGameRunnable(RetroActivityCamera.INSTANCE).run();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Neither skip nor cancel reaches the engine.
        assertEquals(List.of(), engineCalls());
    }

    private Dialog backKey(RetroActivityFuture activity)
    {
        // Back has to be consumed, returning true, rather than passed on; idling then shows the
        // menu dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backKeyMenuSavesLoadsAndResumesOnClose() throws Exception
    {
        RetroActivityFuture activity = start().get();
        // save_layout, load_layout and quxiao_text are clicked in turn, each on a menu that Back
        // opens afresh.
        int[] buttons = {R.id.save_layout, R.id.load_layout, R.id.quxiao_text};
        for (int id : buttons)
        {
            Dialog dialog = backKey(activity);
            dialog.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Save and load are each followed by a resumeGame, the run ends in resumeGame calls, and
        // the activity keeps running.
        assertEquals(List.of("saveState", "resumeGame", "loadState", "resumeGame", "resumeGame", "resumeGame"), engineCalls());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyMenuExitEndsTheGame() throws Exception
    {
        RetroActivityFuture activity = start().get();
        backKey(activity).findViewById(R.id.tuichu_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The exit button ends the engine's game, a resumeGame follows, and the activity finishes.
        assertEquals(List.of("exitGame", "resumeGame"), engineCalls());
    }

    @Test
    public void buttonWithoutDialogTagDoesNothing() throws Exception
    {
        RetroActivityFuture activity = start().get();
        // The View carries the exit id but no dialog tag, which shows that the listener needs that
        // tag before it acts.
        View button = new View(activity);
        button.setId(R.id.tuichu_text);
        activity.listener.onClick(button);
        assertEquals(List.of(), engineCalls());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraFrameSetsTheFlagThatThePollClears()
    {
        RetroActivityFuture activity = Robolectric.buildActivity(RetroActivityFuture.class).setup().get();
        // Under Robolectric, Camera.open returns a shadow camera, so the init runs without
        // hardware.
        activity.onCameraTextureInit(7);
        assertFalse(activity.onCameraPoll());
        // A frame callback raises the flag; the next poll lowers it again and returns true.
        new SurfaceFrameListener(activity).onFrameAvailable(new SurfaceTexture(7));
        assertTrue(activity.updateSurface);
        assertTrue(activity.onCameraPoll());
        assertFalse(activity.updateSurface);
        activity.onCameraFree();
    }
}
