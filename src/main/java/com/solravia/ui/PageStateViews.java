/*
 * Switches a page's shared status area between loading, retry and no-data states by toggling four
 * views found by fixed ids. A caller binds the views once from an activity or an inflated page,
 * may attach click handlers to the retry and no-data views, and then calls the show or hide
 * methods as loading progresses. Every method skips views that were not found, so a layout missing
 * some ids just shows fewer pieces.
 */
package com.solravia.ui;

import android.app.Activity;
import android.view.View;

import com.youxibang.gameemulator_hundouluo1.R;

public class PageStateViews {

    protected View loadingLayout;
    protected View retryBtn;
    protected View noDataView;
    protected View loadingRoot;

    public PageStateViews() {
    }

    /**
     * A null activity leaves earlier bindings in place. Otherwise all four fields are overwritten,
     * and any id absent from the layout becomes null.
     */
    public void bindViews(Activity activity) {
        if (activity != null) {
            this.loadingRoot  = activity.findViewById(R.id.loadingRoot);
            this.loadingLayout = activity.findViewById(R.id.loadinglayout);
            this.retryBtn      = activity.findViewById(R.id.RetryBtn);
            this.noDataView    = activity.findViewById(R.id.nodata_view);
        }
    }

    /**
     * Same lookup, but limited to the given view's subtree; a null view changes nothing.
     */
    public void bindViews(View page) {
        if (page != null) {
            this.loadingRoot  = page.findViewById(R.id.loadingRoot);
            this.loadingLayout = page.findViewById(R.id.loadinglayout);
            this.retryBtn      = page.findViewById(R.id.RetryBtn);
            this.noDataView    = page.findViewById(R.id.nodata_view);
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        if (retryBtn != null) retryBtn.setOnClickListener(listener);
    }

    public void setNoDataListener(View.OnClickListener listener) {
        if (noDataView != null) noDataView.setOnClickListener(listener);
    }

    public void showLoading() {
        if (loadingRoot  != null) loadingRoot.setVisibility(View.VISIBLE);
        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
        if (retryBtn      != null) retryBtn.setVisibility(View.GONE);
        if (noDataView    != null) noDataView.setVisibility(View.GONE);
    }

    /**
     * Hides only the root container and leaves the inner views' visibility as the last show method
     * set it.
     */
    public void hideLoading() {
        if (loadingRoot != null) loadingRoot.setVisibility(View.GONE);
    }

    public void showRetry() {
        if (loadingRoot   != null) loadingRoot.setVisibility(View.VISIBLE);
        if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
        if (retryBtn      != null) retryBtn.setVisibility(View.VISIBLE);
        if (noDataView    != null) noDataView.setVisibility(View.GONE);
    }

    public void showNoData() {
        if (loadingRoot   != null) loadingRoot.setVisibility(View.VISIBLE);
        if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
        if (retryBtn      != null) retryBtn.setVisibility(View.GONE);
        if (noDataView    != null) noDataView.setVisibility(View.VISIBLE);
    }
}
