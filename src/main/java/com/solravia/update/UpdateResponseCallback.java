/*
 * Bridges the HTTP client back to UpdateManager: a successful response's body goes to
 * parseResponse with the stored callback and notify flag, while a failure is only logged, so the
 * UpdateCallback hears nothing.
 */
package com.solravia.update;

import com.solravia.ui.Logger;
import com.qihoo.http.HttpCallback;
import com.qihoo.http.HttpResponse;

class UpdateResponseCallback implements HttpCallback {
    final UpdateManager updateManager;
    final UpdateCallback updateCallback;
    final boolean notify;

    UpdateResponseCallback(final UpdateManager updateManager, final UpdateCallback updateCallback, final boolean notify) {
        this.updateManager = updateManager;
        this.updateCallback = updateCallback;
        this.notify = notify;
    }

    @Override
    public void onFailure(final HttpResponse response, final String tag) {
        Logger.log("UpdateManager", "升级操作失败，response:statusCode->" + response.getStatusCode() + ",errmsg->" + response.getErrorMessage());
    }

    @Override
    public void onSuccess(final HttpResponse response, final String tag) {
        Logger.log("UpdateManager", "info,+response.body:" + response.getBody());
        // notify is carried from requestUpdate, so an up-to-date toast appears only for checks
        // that asked for it.
        this.updateManager.parseResponse(response.getBody(), this.updateCallback, this.notify);
    }
}
