/*
 * Robolectric tests of DeviceUtils' stand-alone helpers: device and version info, text formatting,
 * stored settings, network and storage state, folder choice, and the intents and toasts it sends.
 * Several of these helpers read static fields, so the screen size test puts screenWidth back after
 * changing it.
 */
package com.solravia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.qihoo.config.PathConfig;
import com.qihoo.download.DownloadService;
import com.solravia.MainActivity;
import com.solravia.activity.GameDetailActivity;
import com.solravia.activity.SGiftActivity;
import com.solravia.activity.SearchActivity;
import com.solravia.activity.SplashActivity;
import com.solravia.model.GameInfo;
import com.youxibang.gameemulator_hundouluo1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "hdpi")
	public void deviceInfoAndFormatting() throws Exception {
		StartApp.device(app);
		// initDeviceInfo fills the static version and screen fields that the following asserts
		// read.
		DeviceUtils.initDeviceInfo(app);
		assertEquals(1, DeviceUtils.getVersionCode());
		assertEquals("1.0", DeviceUtils.getVersionName(app));
		assertEquals("&screen_size=" + DeviceUtils.screenHeight + "x" + DeviceUtils.screenWidth, DeviceUtils.screenSizeParam);
		// 3 dp times 1.5 is 4.5, which comes back as 5, so a half rounds up.
		assertEquals(5, DeviceUtils.dipToPx(app, 3));
		assertEquals(1, DeviceUtils.getAppVersionCode(app, app.getPackageName()));
		// A package that is not installed returns -1 rather than throwing.
		assertEquals(-1, DeviceUtils.getAppVersionCode(app, "missing.example"));
		// Upper-case input still matches, so the URL check ignores case; null simply gives false.
		assertTrue(DeviceUtils.isSpecialDownloadUrl("HTTP://SHOUJI.360TPCDN.COM/a.apk"));
		assertFalse(DeviceUtils.isSpecialDownloadUrl("http://apk.example/a.apk"));
		assertFalse(DeviceUtils.isSpecialDownloadUrl(null));
		ShadowBuild.setModel("M040");
		assertTrue(DeviceUtils.isM040Device());

		// The first read yields 32 lowercase hex digits and stores them in the default
		// preferences.
		String imei = DeviceUtils.getImei(app);
		assertTrue(imei.matches("[0-9a-f]{32}"));
		// Changing the device id afterwards changes nothing, because the stored value keeps being
		// returned.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000002");
		assertEquals(imei, DeviceUtils.getImei(app));
		assertEquals(imei, PreferenceManager.getDefaultSharedPreferences(app).getString("app_qihoogh_imei", ""));

		File tool = new File(app.getFilesDir(), "tool");
		tool.createNewFile();
		// The execute bit is set in the background, so the test polls until it shows.
		DeviceUtils.makeExecutable(tool.getPath());
		waitFor(tool::canExecute);

		// MainActivity.instance is set before the call, and the answer is the package name with
		// its dots turned into underscores.
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		assertEquals("com_youxibang_gameemulator_hundouluo1", DeviceUtils.getPackageSafeName());
	}

	@Test
	public void screenSizeOutsideItsRangeReadsNull() {
		int width = DeviceUtils.screenWidth;
		DeviceUtils.screenWidth = 2000;
		// A width of 2000 lies outside the accepted range, so the parameter carries the text null;
		// the old width is restored because the field is static.
		assertEquals("&screen_size=null", DeviceUtils.buildScreenSizeParam());
		DeviceUtils.screenWidth = width;
	}

	@Test
	public void sizesAndCounts() {
		// 512 stays in bytes. 1536 is 1.5K but prints as 1K, so kilobytes are whole numbers.
		// 1572864 is 1.5 times 1048576 and prints with two decimals.
		assertEquals("512B", DeviceUtils.formatSize(512));
		assertEquals("1K", DeviceUtils.formatSize(1536));
		assertEquals("1.50M", DeviceUtils.formatSize(1572864));
		// Below 10000 the count prints as it is, while 25000 divided by 10000 gives a whole 2 in
		// the ten-thousands form. Non-numbers and null give an empty string.
		assertEquals("9999次下载", DeviceUtils.formatDownloadCount("9999"));
		assertEquals("2万次下载", DeviceUtils.formatDownloadCount("25000"));
		assertEquals("", DeviceUtils.formatDownloadCount("many"));
		assertEquals("", DeviceUtils.formatDownloadCount(null));
	}

	@Test
	public void appSettings() {
		// Nothing is stored yet, so the parent width reads 0; both saves report success and read
		// back.
		assertEquals(0, DeviceUtils.getParentWidth(app));
		assertTrue(DeviceUtils.saveParentWidth(app, 720));
		assertTrue(DeviceUtils.saveLastIndex(app, 3));
		assertEquals(720, DeviceUtils.getParentWidth(app));
		assertEquals(3, DeviceUtils.getLastIndex(app));
		assertEquals("", DeviceUtils.getHomePageData(app));
		// Home page data comes from the emulator_config preferences file under home_page_data, and
		// is empty until set.
		app.getSharedPreferences("emulator_config", 0).edit().putString("home_page_data", "[1]").commit();
		assertEquals("[1]", DeviceUtils.getHomePageData(app));
	}

	@Test
	public void deviceStateAndFolders() {
		// Robolectric starts with an active connection. Marking mobile and Wi-Fi disconnected, and
		// making that the active network, turns both checks false.
		assertTrue(DeviceUtils.isNetworkAvailable(app));
		assertTrue(DeviceUtils.isNetworkConnected(app));
		ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED);
			connectivity.setNetworkInfo(type, off);
			connectivity.setActiveNetworkInfo(off);
		}
		assertFalse(DeviceUtils.isNetworkAvailable(app));
		assertFalse(DeviceUtils.isNetworkConnected(app));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DeviceUtils.isExternalStorageMounted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(DeviceUtils.isExternalStorageMounted());
		// The storage is registered as 100 blocks, 20 free and 10 available. Only the available
		// ones count, at Robolectric's 4096-byte block size.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		assertEquals(10 * 4096L, DeviceUtils.getAvailableStorage());

		// Without a .cachedata folder in the app data dir, the storage path is sdcard/emulator.
		// Once that folder exists it takes over, while getEmulatorDir stays the same.
		assertEquals("sdcard/emulator", DeviceUtils.getStoragePath(app));
		File cacheData = new File(app.getFilesDir().getParent(), ".cachedata");
		cacheData.mkdirs();
		assertEquals(cacheData.getPath(), DeviceUtils.getStoragePath(app));
		assertEquals("sdcard/emulator", DeviceUtils.getEmulatorDir(app));
		// The game folder is GAME_DIR followed by the type and a slash.
		assertEquals(PathConfig.GAME_DIR + "gba/", DeviceUtils.getGameDir(new GameInfo("gba", null)));
	}

	private Intent nextActivity(Class<?> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void goingElsewhere() {
		DeviceUtils.openSearch(app);
		// The search intent carries FLAG_ACTIVITY_NEW_TASK, which starting an activity from an
		// application context requires.
		assertTrue((nextActivity(SearchActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// An empty id, a null URL, an empty APK path and a null game each make their call start
		// nothing.
		DeviceUtils.openGameDetail(app, "");
		DeviceUtils.openGift(app, null);
		DeviceUtils.installApk(app, "");
		DeviceUtils.startDownload(app, null, 3);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
		DeviceUtils.openGameDetail(app, "7");
		assertEquals("7", nextActivity(GameDetailActivity.class).getStringExtra("id"));
		DeviceUtils.openGift(app, "http://gift.example/1");
		assertEquals("http://gift.example/1", nextActivity(SGiftActivity.class).getStringExtra("url"));
		DeviceUtils.launchPackage(app, app.getPackageName());
		nextActivity(MainActivity.class);
		DeviceUtils.installApk(app, "sdcard/emulator/a.apk");
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

		GameInfo gameInfo = new GameInfo("fc", "sdcard/emulator/a.nes");
		DeviceUtils.startDownload(app, gameInfo, 3);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// The GameInfo travels as the appInfo extra, and the operation code as op.
		assertEquals(gameInfo, download.getSerializableExtra("appInfo"));
		assertEquals(3, download.getIntExtra("op", 0));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		DeviceUtils.finishSplash(splash);
		assertTrue(splash.isFinishing());
		DeviceUtils.showToast(app, R.string.asset_extraction);
		assertEquals(app.getString(R.string.asset_extraction), ShadowToast.getTextOfLatestToast());
		DeviceUtils.showToastMessage(app, "好");
		assertEquals("好", ShadowToast.getTextOfLatestToast());
	}
}
