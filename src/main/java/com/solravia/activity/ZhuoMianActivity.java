/*
 * Passes the "path" and "type" extras of its intent straight to DeviceUtils.startGameFromPath when
 * it is created.
 */
package com.solravia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solravia.ui.DeviceUtils;

/**
 * The desktop shortcut's target: starts the game at its "path" extra with its "type".
 */
public class ZhuoMianActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent extra is passed on as null.
		DeviceUtils.startGameFromPath(this, getIntent().getStringExtra("path"),
				getIntent().getStringExtra("type"));
	}
}
