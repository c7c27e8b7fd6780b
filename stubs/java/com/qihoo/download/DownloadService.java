package com.qihoo.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the larger program's game-download service: it logs the "appInfo" and "op" extras
 * it is started with and downloads nothing.
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("DownloadService", "appInfo:" + intent.getSerializableExtra("appInfo") + ",op:"
				+ intent.getIntExtra("op", 0));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
