/*
 * Robolectric tests of the launch path in DeviceUtils. The first start unpacks assets behind a
 * dialog that cannot be cancelled and stamps the version. After that, each game type goes its own
 * way: fc and gba go to RetroActivityFuture with a core and ROM, apk goes to the installer, NDS
 * goes to a separate emulator app, and missing files go to the download service. Files the tests
 * create are recorded and deleted afterwards, once any extraction has ended.
 */
package com.solravia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garletia.browser.retroactivity.RetroActivityFuture;
import com.qihoo.config.PathConfig;
import com.qihoo.download.DownloadService;
import com.solravia.MainActivity;
import com.solravia.activity.SplashActivity;
import com.solravia.activity.ZhuoMianActivity;
import com.solravia.model.GameInfo;
import com.solravia.storage.StoragePaths;
import com.youxibang.gameemulator_hundouluo1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The stamp holds, as one 4-byte int, the version code that the assets were last unpacked for.
	 */
	private final File stamp = new File(app.getApplicationInfo().dataDir, ".cacheversion");
	private final List<File> files = new ArrayList<>();

	/**
	 * The extraction dialog cannot be cancelled, so once no uncancellable dialog is showing,
	 * extraction counts as over.
	 */
	private static boolean extracted() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!shadowOf(dialog).isCancelable() && dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	@After
	public void finishExtractionAndRemoveFiles() throws Exception {
		// Waiting first keeps a background extraction from running on into the next test.
		waitFor(LaunchTest::extracted);
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * Creates an empty file and its folders and queues the file for deletion; the path comes back
	 * unchanged for use in asserts.
	 */
	private String file(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		files.add(file);
		return path;
	}

	private int stampedVersion() throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(stamp))) {
			return in.readInt();
		}
	}

	private Intent nextActivity(Class<?> expected) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertSentToDownload(GameInfo gameInfo) {
		assertTrue(ShadowToast.showedToast("游戏文件不存在"));
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertSame(gameInfo, download.getSerializableExtra("appInfo"));
		// The op extra has to be 15 on this route.
		assertEquals(15, download.getIntExtra("op", 0));
	}

	@Test
	public void startRunsTheOwnGameInTheEmulator() throws Exception {
		StartApp.device(app);
		String game = file(StoragePaths.getGamePath(app));
		// Only create runs here, and that is enough for MainActivity to set off the start.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertSame(activity, MainActivity.instance);
		// The emulator starts only once the assets are in place.
		assertNull(shadowOf(app).getNextStartedActivity());
		waitFor(LaunchTest::extracted);
		// After extraction the stamp holds 1, the version code the test app reports.
		assertEquals(1, stampedVersion());
		Intent intent = nextActivity(RetroActivityFuture.class);
		String dataDir = app.getApplicationInfo().dataDir;
		assertEquals(game, intent.getStringExtra("ROM"));
		// Type fc picks its core under the cores folder of the data dir.
		assertEquals(dataDir + "/cores/fceumm_libretro_android.so", intent.getStringExtra("LIBRETRO"));
		assertTrue(new File(intent.getStringExtra("CONFIGFILE")).isFile());
		assertEquals(dataDir, intent.getStringExtra("DATADIR"));
		// The start from MainActivity goes ahead without any button press and passes LOADSTATE as
		// the string false.
		assertEquals("false", intent.getStringExtra("LOADSTATE"));
		// Only the presence of the IME extra is checked.
		assertTrue(intent.hasExtra("IME"));
	}

	@Test
	public void startWithoutTheGameFileToasts() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// With no game file, the launch only shows a toast and starts nothing.
		assertTrue(ShadowToast.showedToast("游戏文件不存在"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void extractionUnpacksTheAssetsBehindADialogAndStampsTheVersion() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AtomicReference<Boolean> result = new AtomicReference<>();
		// A null second argument is accepted, and the callback receives true on success.
		DeviceUtils.extractAssets(activity, null, result::set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(app.getString(R.string.asset_extraction), shadowOf(dialog).getTitle());
		// The dialog closes when the background work ends.
		waitFor(() -> !dialog.isShowing());
		assertTrue(result.get());
		// One of the unpacked files is an APK in the root of the data dir.
		assertTrue(new File(app.getApplicationInfo().dataDir, "ds4droid.apk").isFile());
		assertEquals(DeviceUtils.getVersionCode(), stampedVersion());
		// A matching stamp answers at once, with no dialog.
		result.set(null);
		// The stamp now matches, so the callback fires before extractAssets returns and no second
		// dialog appears.
		DeviceUtils.extractAssets(activity, null, result::set);
		assertTrue(result.get());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void staleStampExtractsAgainAndAFailedExtractionWritesNone() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(stamp));
		// A stamp for a different version counts as stale.
		out.writeInt(DeviceUtils.getVersionCode() + 1);
		out.close();
		DeviceUtils.ensureAssets(activity);
		waitFor(LaunchTest::extracted);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The rewrite replaces the old stamp whole: four bytes holding the current version.
		assertEquals(4, stamp.length());
		assertEquals(DeviceUtils.getVersionCode(), stampedVersion());

		stamp.delete();
		// Pointing sourceDir at a missing APK leaves nothing to read, so extraction fails, the
		// callback receives false and no stamp is written.
		app.getApplicationInfo().sourceDir = "missing.apk";
		AtomicReference<Boolean> result = new AtomicReference<>();
		DeviceUtils.extractAssets(activity, null, result::set);
		waitFor(LaunchTest::extracted);
		assertFalse(result.get());
		assertFalse(stamp.exists());
	}

	@Test
	public void apkEntryGoesToTheInstaller() {
		// An apk entry opens the system installer on its path instead of any emulator.
		DeviceUtils.launchGame(app, new GameInfo("apk", "sdcard/emulator/a.apk"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(intent.getData().getPath().endsWith("sdcard/emulator/a.apk"));
	}

	@Test
	public void quickSaveDialogFromASplash() throws Exception {
		// Unpacking up front means launchGame does not wait for extraction.
		DeviceUtils.extractAssetsSync();
		GameInfo gameInfo = new GameInfo("fc", file("sdcard/emulator/games/a.nes"));
		String[] loadStates = {"true", "false"};
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL};
		for (int i = 0; i < 2; i++) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// From a splash the quick save dialog appears; positive sends LOADSTATE true, neutral
			// sends false, and either one finishes the splash.
			DeviceUtils.launchGame(splash, gameInfo);
			click(buttons[i]);
			Intent intent = nextActivity(RetroActivityFuture.class);
			assertEquals(loadStates[i], intent.getStringExtra("LOADSTATE"));
			assertEquals(gameInfo.getPath(), intent.getStringExtra("ROM"));
			assertTrue(splash.isFinishing());
		}
		// From the application context, cancelling only closes the dialog.
		DeviceUtils.launchGame(app, gameInfo);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void ndsGoesThroughDs4droidInstalledFirstWhenMissing() throws Exception {
		new File("sdcard").mkdir();
		// The APK is written beside the emulator dir with its name joined straight onto that dir's
		// path, and is registered here for deletion.
		files.add(new File("sdcard/emulatords4droid.apk"));
		GameInfo gameInfo = new GameInfo("NDS", "sdcard/emulator/games/a.nds");
		// Without the NDS emulator installed, the launch writes that emulator's APK out and opens
		// the installer on it.
		DeviceUtils.launchGame(app, gameInfo);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertTrue(install.getData().getPath().endsWith("sdcard/emulatords4droid.apk"));
		assertTrue(new File("sdcard/emulatords4droid.apk").length() > 0);

		PackageInfo ds4droid = new PackageInfo();
		ds4droid.packageName = "com.chacha.ds4droid";
		// Once the emulator is installed, a missing game file goes to the download service.
		shadowOf(app.getPackageManager()).installPackage(ds4droid);
		DeviceUtils.launchGame(app, gameInfo);
		assertSentToDownload(gameInfo);

		file(gameInfo.getPath());
		// With both in place, the NDS emulator's MainActivity starts with the game path in PATH.
		DeviceUtils.launchGame(app, gameInfo);
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals("com.chacha.ds4droid", start.getComponent().getPackageName());
		assertEquals("com.chacha.ds4droid.MainActivity", start.getComponent().getClassName());
		assertEquals(gameInfo.getPath(), start.getStringExtra("PATH"));
	}

	@Test
	public void shortcutTargetStartsTheGameAtItsPath() throws Exception {
		DeviceUtils.extractAssetsSync();
		Intent shortcut = new Intent(app, ZhuoMianActivity.class)
				.putExtra("path", file("sdcard/emulator/games/b.gba")).putExtra("type", "gba");
		// The shortcut activity's extras reach the emulator unchanged, and type gba picks a
		// different core from fc.
		Robolectric.buildActivity(ZhuoMianActivity.class, shortcut).setup();
		Intent intent = nextActivity(RetroActivityFuture.class);
		assertEquals("sdcard/emulator/games/b.gba", intent.getStringExtra("ROM"));
		assertTrue(intent.getStringExtra("LIBRETRO").endsWith("/cores/vba_next_libretro_android.so"));
	}

	@Test
	public void pathFallbacks() throws Exception {
		DeviceUtils.extractAssetsSync();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// ROOT_DIR falls back to sdcard/emulator, on both ways in; neither goes to the downloader.
		String emulatorGame = file("sdcard/emulator/games/c.nes");
		// Given directly, the ROOT_DIR path starts at once with no dialog.
		DeviceUtils.startGameFromPath(activity, PathConfig.ROOT_DIR + "/games/c.nes", "fc");
		assertEquals(emulatorGame, nextActivity(RetroActivityFuture.class).getStringExtra("ROM"));
		// Through launchGame the same fallback applies, but the quick save dialog comes first.
		DeviceUtils.launchGame(activity, new GameInfo("fc", PathConfig.ROOT_DIR_PREFIX + "games/c.nes"));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(emulatorGame, nextActivity(RetroActivityFuture.class).getStringExtra("ROM"));
		GameInfo missing = new GameInfo("fc", PathConfig.ROOT_DIR_PREFIX + "games/e.nes");
		DeviceUtils.launchGame(activity, missing);
		// A game found under neither root goes to the download service.
		assertSentToDownload(missing);
		// The emulator's own start falls back to the file of that name under the base path.
		DeviceUtils.launchGame(activity, "sdcard/emulator/games", "sdcard/missing/c.nes", new GameDialogListener(activity));
		// The neutral button starts without the quick save.
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(emulatorGame, nextActivity(RetroActivityFuture.class).getStringExtra("ROM"));
	}
}
