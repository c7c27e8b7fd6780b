/*
 * Checks PageStateViews against the layout_page_state layout under Robolectric. Each show call
 * leaves the root visible with only its own child shown, hideLoading hides the root alone, a click
 * on the retry button reaches the listener, and a null bind keeps the views bound before it.
 */
package com.solravia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.youxibang.gameemulator_hundouluo1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PageStateViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Arguments give the expected visibility of the root, then the loading, retry and no-data
	 * children. page may be the root itself, since findViewById also matches the view it is called
	 * on.
	 */
	private static void assertShown(View page, int root, int loading, int retry, int noData) {
		assertEquals(root, page.findViewById(R.id.loadingRoot).getVisibility());
		assertEquals(loading, page.findViewById(R.id.loadinglayout).getVisibility());
		assertEquals(retry, page.findViewById(R.id.RetryBtn).getVisibility());
		assertEquals(noData, page.findViewById(R.id.nodata_view).getVisibility());
	}

	@Test
	public void showsOneStateAtATime() {
		activity.setContentView(R.layout.layout_page_state);
		View page = activity.findViewById(R.id.loadingRoot);
		PageStateViews views = new PageStateViews();
		views.bindViews(activity);
		views.showRetry();
		assertShown(page, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		views.showNoData();
		assertShown(page, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
		views.showLoading();
		assertShown(page, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		views.hideLoading();
		// The loading child still reads VISIBLE because only the root was hidden; the child keeps
		// what showLoading gave it.
		assertShown(page, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		AtomicBoolean retried = new AtomicBoolean();
		views.setRetryListener(v -> retried.set(true));
		page.findViewById(R.id.RetryBtn).performClick();
		assertTrue(retried.get());
	}

	@Test
	public void nullBindKeepsTheEarlierViews() {
		View page = LayoutInflater.from(activity).inflate(R.layout.layout_page_state, null);
		PageStateViews views = new PageStateViews();
		views.bindViews(page);
		// Both null overloads are tried; showNoData below still reaches page, so neither replaced
		// the earlier binding.
		views.bindViews((Activity) null);
		views.bindViews((View) null);
		views.showNoData();
		assertShown(page, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
		// Unbound, the views are skipped.
		new PageStateViews().showRetry();
	}
}
