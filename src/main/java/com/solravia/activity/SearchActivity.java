package com.solravia.activity;

import android.app.Activity;

/**
 * Only started or finished by this code; its screen is not part of it.
 */
public class SearchActivity extends Activity {
}
