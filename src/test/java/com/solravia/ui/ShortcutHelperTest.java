/*
 * Tests ShortcutHelper under Robolectric. createShortcut either broadcasts one launcher install
 * intent, carrying the name, a rescaled icon and an intent that reopens ZhuoMianActivity with the
 * game's path and type, or it shows a failure toast and broadcasts nothing. The last test installs
 * a fake launcher package whose provider is guarded by the READ_SETTINGS permission. This lets
 * getLauncherAuthority find its authority and shortcutExists query it, and a match there stops a
 * duplicate broadcast.
 */
package com.solravia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solravia.activity.ZhuoMianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

// Real bitmaps, since the icon is copied through a Parcel.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {
	/**
	 * Set as the fake provider's writePermission; getLauncherAuthority finds the provider by this
	 * string and gives null for any other, as the asserts show.
	 */
	private static final String READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh 100x80 bitmap, which
	 * matters because createShortcut recycles the one it is given.
	 */
	private final Bitmap icon = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);

	@Test
	public void createShortcutBroadcastsAnIntentToTheShortcutTarget() {
		ShortcutHelper.createShortcut(activity, "游戏", icon, "sdcard/emulator/a.nes", "fc");
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		Intent intent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", intent.getAction());
		assertEquals("游戏", intent.getStringExtra("android.intent.extra.shortcut.NAME"));
		Bitmap shortcutIcon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
		// The icon comes back at 1.5 times its size: 100x80 becomes 150x120.
		assertEquals(150, shortcutIcon.getWidth());
		assertEquals(120, shortcutIcon.getHeight());
		assertTrue(icon.isRecycled());
		Intent open = intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
		assertEquals(ZhuoMianActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("sdcard/emulator/a.nes", open.getStringExtra("path"));
		assertEquals("fc", open.getStringExtra("type"));
	}

	@Test
	public void emptyInputOrANonActivityContextToastsAndSendsNothing() {
		ShortcutHelper.createShortcut(activity, "", icon, "sdcard/emulator/a.nes", "fc");
		ShortcutHelper.createShortcut(activity, "游戏", icon, "sdcard/emulator/a.nes", null);
		ShortcutHelper.createShortcut(app, "游戏", icon, "sdcard/emulator/a.nes", "fc");
		// All three calls fail: the empty name, the null type and the Application context each add
		// one toast with the same text, and no broadcast goes out.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("发送桌面失败...", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void existingShortcutInTheLauncherFoundByPermissionSendsNothing() {
		ProviderInfo provider = new ProviderInfo();
		provider.authority = "launcher.example.settings";
		provider.writePermission = READ_SETTINGS;
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "launcher.example";
		launcher.providers = new ProviderInfo[] {provider};
		shadowOf(app.getPackageManager()).installPackage(launcher);
		assertEquals("launcher.example.settings", ShortcutHelper.getLauncherAuthority(app, READ_SETTINGS));
		assertNull(ShortcutHelper.getLauncherAuthority(app, "other.permission"));

		// The fake provider returns a favorites row only for the selection title=? with exactly
		// this name. So shortcutExists is true, the first createShortcut below sends nothing, and
		// the second, with another name, still broadcasts.
		ShadowContentResolver.registerProviderInternal("launcher.example.settings", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				MatrixCursor favorites = new MatrixCursor(new String[] {"title"});
				if ("title=?".equals(selection) && "游戏".equals(args[0])) {
					favorites.addRow(new Object[] {"游戏"});
				}
				return favorites;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		assertTrue(ShortcutHelper.shortcutExists(app, "游戏"));
		ShortcutHelper.createShortcut(activity, "游戏", icon, "sdcard/emulator/a.nes", "fc");
		ShortcutHelper.createShortcut(activity, "别的游戏", icon, "sdcard/emulator/b.nes", "fc");
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("别的游戏", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("android.intent.extra.shortcut.NAME"));
	}
}
