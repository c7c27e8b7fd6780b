/*
 * Places a home-screen shortcut by broadcasting the launcher install-shortcut intent, after
 * checking launcher content providers for a shortcut with the same title. createShortcut validates
 * its arguments, asks shortcutExists, scales and copies the icon, and wraps an intent that opens
 * ZhuoMianActivity with the given path and type. shortcutExists builds its first query URI from
 * getLauncherAuthority, which looks up an installed provider by permission.
 */
package com.solravia.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.ZhuoMianActivity;

import java.util.List;

public class ShortcutHelper {

	/**
	 * Walks every installed package's providers and returns the authority of the first one whose
	 * read or write permission equals the argument. Returns null on null input or when nothing
	 * matches.
	 */
	public static String getLauncherAuthority(Context context, String permission) {
		if(permission == null) return null;
		if(context == null) return null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packages == null) {
			return null;
		}
		for (PackageInfo pack : packages) {
			ProviderInfo[] providers = pack.providers;
			if (providers != null) {
				for (ProviderInfo provider : providers) {
					if (permission.equals(provider.readPermission)) {
						return provider.authority;
					}
					if(permission.equals(provider.writePermission)) {
						return provider.authority;
					}
				}
			}
		}
		return null;
	}

	public static void createShortcut(Context mContext, String title ,Bitmap icon, String path,String type) {

		if (mContext==null||TextUtils.isEmpty(path)||TextUtils.isEmpty(title) || TextUtils.isEmpty(type)) {
	    	DeviceUtils.showToastMessage(mContext,"发送桌面失败...");
	    	return;
		}

		// The shortcut is only sent from an Activity context. Other contexts get the same failure
		// toast as missing arguments.
		if (!(mContext instanceof Activity)){
	    	DeviceUtils.showToastMessage(mContext,"发送桌面失败...");
	    	return;
		}
		
		// Nothing is broadcast when a shortcut with this title already exists, and no message is
		// shown in that case.
		if (!shortcutExists(mContext,title)) {
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			intent.putExtra("android.intent.extra.shortcut.NAME", title); // 快捷方式的标题
			intent.putExtra("duplicate", false); // 不允许重复创建

			Bitmap bitmap = null;
			try {
				// The caller's icon is recycled after scaling, so it must not be used again. A
				// null icon, or any failure here, ends in the catch, and the shortcut is then sent
				// without an icon.
				Bitmap scaledIcon = DeviceUtils.scaleBitmap(icon);
				if (!icon.isRecycled()) {
					icon.recycle();
				}
				// copy the icon through a Parcel before handing it to the launcher
				Parcel p = Parcel.obtain();
				scaledIcon.writeToParcel(p, 0);
				p.setDataPosition(0);
				bitmap = Bitmap.CREATOR.createFromParcel(p);
				p.recycle();
			} catch (Exception e) {
				Log.i("mytest","图片转换出错");
			}
			if(bitmap!=null) {
				intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
			}

			Intent openIntent = new Intent();
			openIntent.putExtra("path", path);
	    	openIntent.putExtra("type", type);
			openIntent.setClass(mContext, ZhuoMianActivity.class);
			
			intent.putExtra("android.intent.extra.shortcut.INTENT", openIntent);

			mContext.sendBroadcast(intent);
	    	
	    }
	}
	

	public static boolean shortcutExists(Context context,String title) {
		boolean hasShortCut = false;
		if (context == null) return  hasShortCut;
		if(TextUtils.isEmpty(title)) return  hasShortCut;
		
        String[] uris = {
        		"content://" + getLauncherAuthority(context, "com.android.launcher.permission.READ_SETTINGS") +"/favorites?notify=true",
        		"content://com.android.laucher2.settings/favorites?notify=true",
                "content://com.android.laucher.settings/favorites?notify=true",
                "content://com.htc.launcher.settings/favorites?notify=true",
                "content://com.sec.android.app.twlauncher.settings/favorites?notify=true",
    	};
    	ContentResolver resolver = context.getContentResolver();
    	// Each URI is tried in order, and a query error only skips that URI. The first cursor
    	// holding a row with a matching title ends the search.
    	for (String uri : uris) {
			try {
				Cursor cursor = resolver.query(Uri.parse(uri),null,"title=?",new String[]{title},null);
		        if (cursor != null&&cursor.moveToFirst()){
		        	hasShortCut = true;
		        	cursor.close();
		            break;
		        }
		        if (cursor != null) {
		        	cursor.close();
		        }
			} catch (Exception e) {
			}
    	}
		return hasShortCut;
	}
}
