/*
 * Reacts to update-check results for an activity: a new version that has a download URL opens the
 * update dialog wired to a DialogClickListener, and an up-to-date result shows a toast only when
 * the caller asked to be notified.
 */
package com.solravia.update;

import android.app.Activity;
import android.text.TextUtils;

import com.solravia.ui.Logger;
import com.solravia.ui.UpdateDialog;

public class UpdateListener implements UpdateCallback {
    String logTag ="MyUpdateListener";
    Activity activity;
    public UpdateListener(Activity activity){
        this.activity=activity;
    }

    @Override
    public void onUpdate(UpdateInfo updateInfo) {
        Logger.log("test", "onUpdate.is_force:"+updateInfo.isForce);
        if(!TextUtils.isEmpty(updateInfo.downloadUrl)){
            UpdateDialog.showUpdateDialog(activity,updateInfo,new DialogClickListener( this,updateInfo),updateInfo.isForce==0);
        }
    }

    @Override
    public void onLatestVersion(boolean notify) {
        if(notify){
            UpdateDialog.showToast(activity,"当前版本是最新版");
        }
    }
}
