/*
 * Static helpers for the game front end: one-time extraction of the APK assets behind a blocking
 * progress dialog, launching games by type into the bundled libretro activity, the external
 * ds4droid app or the APK installer, plus device identity, size formatting, network checks and
 * small preference getters. Extraction stamps the app's version code into a .cacheversion file
 * under the data dir. isAssetsExtracted compares that stamp with the code set by initDeviceInfo,
 * so that code decides whether extraction runs again. Launch paths that miss a game file retry
 * under sdcard/emulator, and otherwise show a toast and hand the GameInfo to DownloadService.
 */
package com.solravia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.solravia.GameEmulatorApplication;
import com.solravia.MainActivity;
import com.solravia.MyView.ContentDialog;
import com.solravia.MyView.DialogActionListener;
import com.solravia.activity.GameDetailActivity;
import com.solravia.activity.SGiftActivity;
import com.solravia.activity.SearchActivity;
import com.solravia.activity.SplashActivity;
import com.solravia.model.GameInfo;
import com.qihoo.common.util.crypto.HashUtils;
import com.qihoo.config.PathConfig;
import com.qihoo.download.DownloadService;
import com.qihoo.gamehome.util.AppUtils;
import com.garletia.browser.NativeInterface;
import com.garletia.browser.preferences.util.UserPreferences;
import com.garletia.browser.retroactivity.RetroActivityFuture;
import com.garletia.browser.retroactivity.RetroActivityPast;
import com.youxibang.gameemulator_hundouluo1.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class DeviceUtils {

	/**
	 * Returns the code cached by initDeviceInfo, so it stays 0 until that has run;
	 * isAssetsExtracted and both .cacheversion writers depend on it.
	 */
	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * Converts density-independent pixels to whole pixels, rounding half up for positive values:
	 * 7dp at density 1.5 gives 10.5 + 0.5 = 11.
	 */
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private static String androidId = null;
	private static String hashedDeviceId = null;
	/**
	 * Also the guard for initDeviceInfo: while it is empty, that method runs all its steps again.
	 */
	private static String versionName = null;
	private static String deviceModel = null;
	/**
	 * Raw display size in pixels from initDeviceInfo; 0 means not yet read, and
	 * buildScreenSizeParam rejects values outside 1 to 1999.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static int versionCode = 0;
	/**
	 * Query-string fragment built from the screen size; it stays empty until initDeviceInfo runs.
	 */
	public static String screenSizeParam = "";
	/**
	 * Memo for getVersionName, kept apart from versionName; it stays null after a failed lookup,
	 * so the next call retries.
	 */
	private static String cachedVersionName;

	/**
	 * Extracts the APK's assets folder into the app data dir on the calling thread, then stamps
	 * .cacheversion with the current version code; AssetExtractRunnable runs it off the main
	 * thread. Failures are only logged, so no stamp is written and the next isAssetsExtracted
	 * check asks for extraction again.
	 */
	static void extractAssetsSync() {
		try {
			String dataDir = GameEmulatorApplication.getInstance().getApplicationInfo().dataDir;
			String apkPath = GameEmulatorApplication.getInstance().getApplicationInfo().sourceDir;

			Log.i("Utils", "Extracting GarleTia assets from: " + apkPath
					+ " ...");

			boolean result = NativeInterface.extractArchiveTo(apkPath,
					"assets", dataDir);
			if (!result) {
				throw new IOException("Failed to extract assets ...");
			} else {
				Log.i("Utils", "Extracted assets ...");
				// write cacheversion only if extraction was successful
				File cacheVersion = new File(dataDir, ".cacheversion");
				// Append is false, so any earlier stamp is replaced by one 4-byte int that
				// isAssetsExtracted reads back with readInt.
				DataOutputStream stream = new DataOutputStream(
						new FileOutputStream(cacheVersion, false));
				stream.writeInt(getVersionCode());
				stream.close();
			}
		} catch (IOException e) {
			Log.e("Utils", "Failed to extract assets to cache.");

		}
	}

	/**
	 * Same extraction as extractAssetsSync, but it reports the outcome through callback on the
	 * calling worker thread: true once extraction and stamp both succeed, false if extraction
	 * fails or writing the stamp throws.
	 */
	static void extractAssetsInternal(Handler handler, ExtractCallback callback) {

		boolean result = false;
		try {
			String dataDir = GameEmulatorApplication.getInstance().getApplicationInfo().dataDir;
			String apkPath = GameEmulatorApplication.getInstance().getApplicationInfo().sourceDir;
			Log.i("Utils", "Extracting GarleTia assets from: " + apkPath
					+ " ...");

			result = NativeInterface.extractArchiveTo(apkPath, "assets",
					dataDir);
			if (!result) {
				throw new IOException("Failed to extract assets ...");
			} else {
				Log.i("Utils", "Extracted assets ...");
				// write cacheversion only if extraction was successful
				File cacheVersion = new File(dataDir, ".cacheversion");
				DataOutputStream stream = new DataOutputStream(
						new FileOutputStream(cacheVersion, false));
				stream.writeInt(getVersionCode());
				stream.close();
			}
			// Reached only on success, because a false result throws first; the callback runs
			// before the caller posts the dialog dismissal.
			callback.onResult(result);
		} catch (IOException e) {
			Log.e("Utils", "Failed to extract assets to cache.");
			callback.onResult(false);

		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Calls back true at once on the caller's thread when the stamp matches. Otherwise it shows a
	 * non-cancelable dialog and extracts on a new thread; the callback runs on that thread, and
	 * the dialog is dismissed later on the main looper.
	 */
	public static void extractAssets(Context context, final Handler handler,
			final ExtractCallback callback) {
		if (isAssetsExtracted()) {
			callback.onResult(true);
		} else {
			// A Dialog needs an Activity window, so any other Context is swapped for
			// MainActivity.instance, which must be set by then.
			if (!(context instanceof Activity)) {
				context = MainActivity.instance;
			}

			final Dialog dialog = new Dialog(context);
			final Handler mainHandler = new Handler(Looper.getMainLooper());

			dialog.setContentView(R.layout.assets);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.asset_extraction);

			new Thread(new ExtractWithCallbackRunnable(handler, callback,
					mainHandler, dialog)).start();
			// The dismissal is posted to the main looper, so when this method runs on the main
			// thread it can only be handled after this show() returns.
			dialog.show();
		}
	}

	/**
	 * Picks the route by type: apk hands the path to the system installer, and any other type,
	 * including null, goes through launchGameWithFallback.
	 */
	public static void launchGame(Context context, GameInfo gameInfo) {
		if ("apk".equals(gameInfo.getType())) {
			DeviceUtils.installApk(context, gameInfo.getPath());
		} else {
			DeviceUtils.launchGameWithFallback(context, gameInfo,
					gameInfo.getPath(), gameInfo.getType());
		}
	}

	/**
	 * The emulator's own start: gamePath, or the file of that name under basePath, goes to the
	 * quick-save dialog with the given listener.
	 */
	public static void launchGame(Context context, String basePath, String gamePath,
			DialogActionListener dialogActionListener) {
		if (!new File(gamePath).exists()) {
			// Keeps only the file name and looks for it under basePath: /x/y/game.nes with
			// basePath /sd/emu becomes /sd/emu/game.nes; if that is missing too, a toast ends the
			// call.
			gamePath = new File(basePath, new File(gamePath).getName()).getPath();
			if (!new File(gamePath).exists()) {
				showToastMessage(context, "游戏文件不存在");
				return;
			}
		}
		showContentDialog(context, null, gamePath, dialogActionListener);
	}
	
	/**
	 * Asks DownloadService to act on gameInfo with the given op code; a null gameInfo starts
	 * nothing.
	 */
	public static void startDownload(Context context, GameInfo gameInfo, int op){
		if (gameInfo != null) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("appInfo", gameInfo);
			intent.putExtra("op", op);
			context.startService(intent);
		}
	}
	
	/**
	 * NDS route. If the ds4droid package is absent, it copies and offers the bundled installer and
	 * returns without launching. Otherwise a missing file shows a toast and sends op 15 to
	 * DownloadService, the same request launchGameWithFallback makes, and an existing file opens
	 * in ds4droid.
	 */
	public static void launchGameFile(final Context context, GameInfo gameInfo, String contentPath, String type){
		boolean exist = AppUtils.isInstalled(context, "com.chacha.ds4droid");
		if(!exist){
			installDs4droid(context);
		}else {
			if (!new File(contentPath).exists()) {
				showToastMessage(context, "游戏文件不存在");
				Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("appInfo", gameInfo);
				intent.putExtra("op", 15);
				context.startService(intent);
			}else {
				launchDs4droid(context, contentPath);
			}
		}
	}
	
	/**
	 * Starts a game file straight in the emulator without the quick-save dialog, with loadState
	 * false. ensureAssets returns without waiting for its thread, and launchEmulator checks the
	 * stamp again itself.
	 */
	public static void startGameFromPath(Context context, String contentPath, String type){
		ensureAssets(context);

		// 下载的路径不存在转路径到sdcard/emulator/ 检查一遍
		if (!new File(contentPath).exists()) {
			// This rewrites ROOT_DIR to sdcard/emulator, as launchGameWithFallback does.
			contentPath = contentPath.replace(PathConfig.ROOT_DIR, "sdcard/emulator");
			if (!new File(contentPath).exists()) {
				showToastMessage(context, "游戏文件不存在");
				return;
			}
		}
		
		launchEmulator(context, contentPath, type, false);
	}
	/**
	 * Builds and shows the ContentDialog for contentPath and type with the given listener; type
	 * may be null, as the basePath launchGame passes.
	 */
	public static void showContentDialog(Context context, String type, String contentPath, DialogActionListener dialogActionListener){
		// 打开dialog提示是否读取即时存档。
		final ContentDialog contentDialog = new ContentDialog(
				context, contentPath, type);
		contentDialog
				.setDialogActionListener(dialogActionListener);
		contentDialog.show();
	}
	/**
	 * The emulator activity is started on the main looper once the assets are extracted.
	 */
	public static void launchEmulator(final Context context, final String contentPath, final String type, final boolean loadState){
		final Handler handler = new Handler(Looper.getMainLooper());
		extractAssets(context, handler, new ExtractCallback() {
			public void onResult(boolean result) {
				// The callback may run on the extraction worker thread, so startRetroActivity is
				// posted to the main looper in every case.
				handler.post(new Runnable() {
					public void run() {
						startRetroActivity(context, contentPath, type, loadState);
					}
				});
			}
		});
	}
	/**
	 * Non-NDS games first make sure assets exist, then resolve the file with one fallback
	 * location, then go through the quick-save dialog, whose GameDialogListener starts the
	 * emulator. The match on NDS is case-sensitive.
	 */
	public static void launchGameWithFallback(final Context context, GameInfo gameInfo,
			String contentPath, String type) {

		if (type != null && type.equals("NDS")) {
			launchGameFile(context, gameInfo, contentPath, type);
		} else {

			ensureAssets(context);
	
			Log.d("Utils", "contentPath:" + contentPath);
			// 下载的路径不存在转路径到sdcard/emulator/ 检查一遍
			if (!new File(contentPath).exists()) {
				// Every occurrence of ROOT_DIR_PREFIX becomes sdcard/emulator/; a path without the
				// prefix is left unchanged and simply checked again.
				contentPath = contentPath.replace(
						PathConfig.ROOT_DIR_PREFIX,
						"sdcard/emulator/");
				if (!new File(contentPath).exists()) {
					showToastMessage(context, "游戏文件不存在");
					// A still-missing file is handed to DownloadService with op 15, and the launch
					// stops.
					Intent intent = new Intent(context, DownloadService.class);
					intent.putExtra("appInfo", gameInfo);
					intent.putExtra("op", 15);
					context.startService(intent);
					return;
				}
			}
			
			showContentDialog(context, type, contentPath, new GameDialogListener(context));
	
		}
	}

	/**
	 * Opens the system package installer on apkPath through ACTION_VIEW with the APK MIME type.
	 * NEW_TASK lets it start from a non-Activity context, and a null or empty path does nothing.
	 */
	public static void installApk(Context context, String apkPath) {
		if (!TextUtils.isEmpty(apkPath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Builds the intent for the libretro activity: RetroActivityFuture from API 11 (HONEYCOMB) up,
	 * RetroActivityPast below. The config file is refreshed before its path is put in the extras.
	 */
	private static void startRetroActivity(final Context context,
			String contentPath, String libretroName, boolean loadState) {
		Intent intent;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent = new Intent(context, RetroActivityFuture.class);
		} else {
			intent = new Intent(context, RetroActivityPast.class);
		}
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		UserPreferences.updateConfigFile(context);

		String libretroPath = "";
		// The core library is chosen from the type, ignoring case: fc uses the fceumm core and gba
		// the vba_next core, both under dataDir/cores. Any other type leaves LIBRETRO as the empty
		// string.
		if ("fc".equalsIgnoreCase(libretroName)) {
			libretroPath = context.getApplicationInfo().dataDir + "/cores/"
					+ "fceumm_libretro_android.so";
		} else if ("gba".equalsIgnoreCase(libretroName)) {
			libretroPath = context.getApplicationInfo().dataDir + "/cores/"
					+ "vba_next_libretro_android.so";
		}

		// The current default input method id, passed to the activity as IME.
		String imeStr = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		putRetroExtras(intent, contentPath, libretroPath,
				UserPreferences.getDefaultConfigPath(context), imeStr,
				context.getApplicationInfo().dataDir, loadState);

		context.startActivity(intent);
	}

	/**
	 * Copies the launch values into extras; ROM is skipped when contentPath is null, and LOADSTATE
	 * is the string true or false, not a boolean extra.
	 */
	private static void putRetroExtras(Intent intent, String contentPath,
			String libretro, String configFile, String ime, String dataDir,
			boolean loadState) {
		Log.d("test", "genStartRetroActivityIntent.ROM:" + contentPath
				+ ",LIBRETRO:" + libretro + ",IME:" + ime + ",DATADIR:"
				+ dataDir + ",LOADSTATE:" + loadState);

		if (contentPath != null)
			intent.putExtra("ROM", contentPath);

		intent.putExtra("LIBRETRO", libretro);
		intent.putExtra("CONFIGFILE", configFile);
		intent.putExtra("IME", ime);
		intent.putExtra("DATADIR", dataDir);
		intent.putExtra("LOADSTATE", loadState ? "true" : "false");
	}

	/**
	 * Runs chmod 755 on fileName as a separate process without waiting for it, so the mode may not
	 * be set yet when this returns; errors are only printed.
	 */
	public static void makeExecutable(String fileName) {
		try {
			String modeCmd = "chmod 755 " + fileName;
			Runtime.getRuntime().exec(modeCmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height comes first: width 720 and height 1280 give &screen_size=1280x720. If either side is
	 * 0 or at least 2000, the string null is appended instead, giving &screen_size=null.
	 */
	public static String buildScreenSizeParam() {
		String screenSize = null;
		if (screenWidth > 0 && screenWidth < 2000 && screenHeight > 0
				&& screenHeight < 2000) {
			screenSize = Integer.toString(screenHeight) + "x"
					+ Integer.toString(screenWidth);
		}
		return "&screen_size=" + screenSize;
	}

	/**
	 * The cast binds before the division, so this is whole-kilobyte integer division: 1536.7 bytes
	 * gives 1536 / 1024 = 1, shown as 1K.
	 */
	public static String formatKilobytes(double byteSize) {
		return ((int) byteSize / 1024) + "K";
	}

	/**
	 * Memoises the installed versionName; a NameNotFoundException returns null without caching, so
	 * later calls look it up again.
	 */
	public static String getVersionName(Context context) {
		if (cachedVersionName != null) {
			return cachedVersionName;
		}

		try {
			cachedVersionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return cachedVersionName;

	}

	/**
	 * Scales both axes by 1.5 with filtering: 100x80 becomes a new 150x120 bitmap.
	 */
	public static Bitmap scaleBitmap(Bitmap src) {
		int bw = src.getWidth();
		int bh = src.getHeight();

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale(1.5f, 1.5f);
		return Bitmap.createBitmap(src, 0, 0, bw, bh, scaleMatrix, true);
	}

	/**
	 * Two decimals in the default locale: 1572864 bytes is 1.5 MB, shown as 1.50M.
	 */
	public static String formatMegabytes(double byteSize) {
		double n = byteSize / 1024 / 1024;
		return String.format("%.2f", n) + "M";
	}

	/**
	 * Version code of any installed package, or -1 when the lookup throws, as it does for a
	 * package that is not installed.
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * Joins GAME_DIR, the game type and a slash, so type fc gives GAME_DIR followed by fc/.
	 */
	public static String getGameDir(GameInfo gameInfo) {
		String gameDir = PathConfig.GAME_DIR;
		if(gameInfo != null){
			if(TextUtils.isEmpty(gameInfo.getType())){
				
			}
		}
		return gameDir + gameInfo.getType() + "/";
	}

	/**
	 * Fills the static device fields once, with versionName as the done flag, so a null from
	 * getVersionName lets the next call run everything again. The steps run in order, and a throw
	 * at any step, for example from the telephony service, leaves the later fields at their old
	 * values. Width and height must be set before buildScreenSizeParam reads them.
	 */
	public static void initDeviceInfo(Context context) {
		if (context != null && TextUtils.isEmpty(versionName)) {
			try {
				deviceModel = Build.MODEL;
				androidId = Settings.System.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = telephonyManager.getDeviceId();
				// Only a hash of the telephony device id is kept.
				hashedDeviceId = HashUtils.hash(deviceId);
				versionName = DeviceUtils.getVersionName(context);
				versionCode = DeviceUtils.getAppVersionCode(context,
						context.getPackageName());
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
				screenSizeParam = DeviceUtils.buildScreenSizeParam();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the fixed relative path; the context is not consulted.
	 */
	public static String getEmulatorDir(Context context) {
		return "sdcard/emulator";
	}

	// Falls back to sdcard/emulator when the private .cachedata dir does not exist
	public static String getStoragePath(Context mContext){
		String path = mContext.getFilesDir().getParent() + File.separator + ".cachedata";
		if(!new File(path).exists()){
			path = "sdcard/emulator";
		}
		return path;
	}

	/**
	 * Chooses a unit by range: under 1024 gives whole bytes (500.9 shows as 500B), under 1048576
	 * gives whole kilobytes, and larger sizes give megabytes with two decimals.
	 */
	public static String formatSize(double size) {
		String sizeToStr = "0";
		if (size < 1024) {
			sizeToStr = String.valueOf((int) size) + "B";
		} else if (size < 1024 * 1024) {
			sizeToStr = formatKilobytes(size);
		} else
			sizeToStr = formatMegabytes(size);
		return sizeToStr;
	}

	/**
	 * Parses a plain count. Below 10000 it is shown as is with the downloads suffix; otherwise it
	 * is shown in whole ten-thousands, so 25000 becomes 2 with the ten-thousand unit. Text that
	 * does not parse as a long returns an empty string.
	 */
	public static String formatDownloadCount(String countText) {
		String str = "";
		try {
			long count = Long.parseLong(countText);
			// 大于1万的显示为xxN万次下载
			if (count < 10000) {
				str = count + "次下载";
			} else {
				str = count / 10000 + "万次下载";
			}

		} catch (Exception e) {
		}

		return str;
	}

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True if any network the ConnectivityManager lists is connected or still connecting; a
	 * missing service, a null list or any Throwable gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].isConnectedOrConnecting()) {
							return true;
						}
					}
					return false;
				}
			}
		} catch (Throwable t) {
		}
		return false;
	}

	/**
	 * Extraction counts as done only if .cacheversion is a readable and writable file whose first
	 * int equals getVersionCode(). A missing file or a changed version means extract again, and
	 * content that cannot be read is treated as 0.
	 */
	private static boolean isAssetsExtracted() {
		int versionCode = getVersionCode();
		boolean result = false;
		try {
			String packageDir = GameEmulatorApplication.getInstance().getApplicationInfo().dataDir;
			Log.v("Utils", "dataDir:" + packageDir);
			File cacheVersion = new File(packageDir, ".cacheversion");
			// extract only if cacheversion does not exist, or if cacheversion
			// doesn't match current assets ...
			if (cacheVersion.isFile() && cacheVersion.canRead()
					&& cacheVersion.canWrite()) {
				DataInputStream stream = new DataInputStream(
						new FileInputStream(cacheVersion));
				int cacheVerCode = 0;

				try {
					cacheVerCode = stream.readInt();
					stream.close();
				} catch (IOException e) {
					cacheVerCode = 0;
				}

				if (cacheVerCode == versionCode) {
					Log.i("ASSETS", "Assets already extracted, skipping...");
					result = true;
				}
			}
		} catch (IOException e) {
			Log.e("Utils", "Failed to extract assets to cache.");

		}
		return result;
	}

	/**
	 * These preference helpers share the private emulator_config file. The save methods use
	 * commit, which writes synchronously and returns whether it succeeded, and the getters return
	 * 0 when nothing is stored.
	 */
	public static boolean saveParentWidth(Context context, int width) {
		return context.getSharedPreferences("emulator_config", context.MODE_PRIVATE).
				edit().putInt("parent_width", width).commit();
	}
	

	public static boolean saveLastIndex(Context context, int index) {
		return context.getSharedPreferences("emulator_config", context.MODE_PRIVATE).
				edit().putInt("last_index", index).commit();
	}
	

	public static int getParentWidth(Context context) {
		return context.getSharedPreferences("emulator_config", context.MODE_PRIVATE).
				getInt("parent_width", 0);
	}
	public static int getLastIndex(Context context) {
		return context.getSharedPreferences("emulator_config", context.MODE_PRIVATE).
				getInt("last_index", 0);
	}
	/**
	 * Matches the lowercased URL against two fixed host substrings; a null or empty URL is never
	 * special.
	 */
	public static boolean isSpecialDownloadUrl(String url) {
		boolean isSpecial = false;
		if (!TextUtils.isEmpty(url)) {
			url = url.toLowerCase();
			if (url.contains("api.np.mobilem.360.cn/redirect/down")
					|| url.contains("shouji.360tpcdn.com")) {
				isSpecial = true;
			}
		}
		return isSpecial;
	}

	/**
	 * Takes the package name of MainActivity.instance, turns each dot into an underscore and cuts
	 * it to 64 characters, so a.b.c gives a_b_c; MainActivity.instance must be set.
	 */
	public static String getPackageSafeName() {
		String pkgName = MainActivity.instance.getPackageName();
		String packageSafeName;
		if (pkgName == null) {
			packageSafeName = "null";
		} else {
			// 替换 字符串中的 "." 为 "_"
			pkgName = pkgName.replaceAll("\\.", "_");
			// 截取前64位
			packageSafeName = (pkgName.length() > 64) ? pkgName.substring(0, 64)
					: pkgName;
		}

		return packageSafeName;
	}
	/**
	 * Only the fully mounted state counts; read-only media gives false.
	 */
	public static boolean isExternalStorageMounted(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Looks only at the active network and requires it to be connected, unlike isNetworkAvailable,
	 * which also accepts connecting networks on any interface; errors give false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			connected = (info != null) ? info.isConnected() : false;
		} catch (Exception e) {
		}
		return connected;
	}
	
	/**
	 * Free bytes on external storage: both values are held as long before multiplying, so 1000
	 * blocks of 4096 bytes give 4096000 without int overflow.
	 */
	public static long getAvailableStorage(){
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs stf = new StatFs(path);
		long blockSize = stf.getBlockSize();
		long availableBlocks = stf.getAvailableBlocks();
		long sizeAvailable = availableBlocks * blockSize;
		return sizeAvailable;
	}
	/**
	 * The open helpers add FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts; openGameDetail
	 * and openGift do nothing for a null context or an empty argument.
	 */
	public static void openSearch(Context context){
		Intent intent = new Intent(context, SearchActivity.class);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void openGameDetail(Context context, String id){
		if(context != null && !(TextUtils.isEmpty(id))){
			Intent intent = new Intent(context, GameDetailActivity.class);
			intent.putExtra("id", id);
			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
	public static void openGift(Context context, String url){
		if(context != null && !(TextUtils.isEmpty(url))){
			Intent intent = new Intent(context, SGiftActivity.class);
			intent.putExtra("url", url);
			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
	/**
	 * Finishes the context only when it is a SplashActivity; any other context is left alone, so
	 * callers can pass whatever context they hold.
	 */
	public static void finishSplash(Context context){
		if(context instanceof SplashActivity){
			SplashActivity sa = (SplashActivity)context;
			sa.finish();
		}
	}
	
	/**
	 * getLaunchIntentForPackage returns null for a package that is not installed or has no
	 * launcher entry; the exception startActivity then throws is swallowed, so nothing happens.
	 */
	public static void launchPackage(Context context, String pkgName) {
		try {
	        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
	        		pkgName);
	        context.startActivity(intent);
		} catch (Exception e) {
			
		}
    }

	/**
	 * Does nothing if the stamp already matches. Otherwise it starts extraction on a new thread
	 * behind a non-cancelable dialog and returns at once, without waiting or reporting a result;
	 * the dialog is dismissed on the main looper when extractAssetsSync finishes.
	 */
	public static void ensureAssets(Context context) {
		if (!isAssetsExtracted()) {
			if (!(context instanceof Activity)) {
				context = MainActivity.instance;
			}

			final Dialog dialog = new Dialog(context);
			final Handler handler = new Handler(Looper.getMainLooper());
			dialog.setContentView(R.layout.assets);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.asset_extraction);
			new Thread(new AssetExtractRunnable(handler, dialog)).start();
			dialog.show();
		}
	}

	/**
	 * Starts the ds4droid main activity by explicit class name, with the game path in PATH; if it
	 * cannot be started, a toast is shown instead.
	 */
	public static void launchDs4droid(Context context, String contentPath){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.chacha.ds4droid", "com.chacha.ds4droid.MainActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PATH", contentPath);
		Log.d("test", "path:" + contentPath);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showToastMessage(context, "游戏启动失败...");
		}
	}
	
	 /**
	  * Stored home page data from emulator_config, or the empty string if none is stored.
	  */
	 public static String getHomePageData(Context context) {
			return context.getSharedPreferences("emulator_config", context.MODE_PRIVATE).
				getString("home_page_data", "");
		}
	 

	 /**
	  * Compares the lowercased device model with m040.
	  */
	 @SuppressLint("DefaultLocale") 
	 public static final boolean isM040Device() {		
		return android.os.Build.MODEL.toLowerCase().equals("m040");
	}
	 
	 /**
	  * Reads the ro.serialno system property through reflection on SystemProperties.get. The class
	  * is passed as receiver because the method is static, and any failure yields the empty
	  * string.
	  */
	 private static String readSerialNumber() {
			String serialNo = "";
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serialNo = (String) get.invoke(c, "ro.serialno");
			} catch (Exception e) {
			}
			return serialNo;
		}
	 private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Returns a device key cached in default preferences. On first use it hashes the telephony
	 * device id, ANDROID_ID and serial number joined together, logs the parts and stores the hash,
	 * so later calls skip the lookups. A null part is joined as the text null.
	 */
	public static String getImei(Context context) {
		String imei = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("app_qihoogh_imei", "");

		if (TextUtils.isEmpty(imei)) {
			String sIMEI = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();

			String sANDROID_ID = Settings.System.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String serialNo = readSerialNumber();
			imei = HashUtils.hash(sIMEI
					+ sANDROID_ID + serialNo);
			Logger.log("getIMEI2", "imei=" + sIMEI
					+ "; AndroidID=" + sANDROID_ID + "; serialNo:" + serialNo
					+ "; sImei2:" + imei);

			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("app_qihoogh_imei", imei).commit();
		}

		return imei;
	}

	/**
	 * Copies the bundled ds4droid.apk out of the assets and opens the installer on the copy; any
	 * exception stops the install and is only logged.
	 */
	public static void installDs4droid(Context context) {
		try {
			copyDs4droidApk(context);

			installApk(context, "sdcard/emulator" + "ds4droid.apk");
		} catch (Exception e) {
			Log.e("Utils", "安装失败...");
		}
	}

	/**
	 * Creates the single directory if it is missing, then copies the asset in 1 KB chunks until
	 * read returns -1 at end of stream.
	 */
	private static void copyDs4droidApk(Context context) throws IOException {
		File file = new File("sdcard/emulator");
		if(!file.exists()){
			file.mkdir();
		}
		OutputStream os = new FileOutputStream("sdcard/emulator" + "ds4droid.apk");
	    InputStream is = context.getAssets().open("ds4droid.apk");
	    byte[] buffer = new byte[1024];
	    int count;
	    while ((count = is.read(buffer)) > 0){
	        os.write(buffer, 0, count);
	    }
	    os.flush();
	    is.close();
	    os.close();
	}

}
