package com.solravia.update;

/**
 * Receives an update check's result: newer version details, or up-to-date status.
 */
public interface UpdateCallback {

    void onUpdate(UpdateInfo updateInfo);
    void onLatestVersion(boolean notify);
}
