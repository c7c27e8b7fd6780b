/*
 * Turns download-status message codes sent by UpdateTask into UI changes, on the looper of the
 * thread that built it. Code 1 shows a percentage on the bar and label, codes 2 and 4 show a
 * failure toast and finish the activity, and code 3 fills the bar and hands the downloaded file to
 * the package installer. The arg1 that UpdateTask sets on code 2 is not read here.
 */
package com.solravia.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solravia.ui.UpdateDialog;

public class UpdateHandler extends Handler {

    private Activity activity;
    private ProgressBar progressBar;
    private TextView statusText;

    public UpdateHandler(Activity activity, ProgressBar progressBar,
                         TextView statusText) {
        this.activity=activity;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // 显示下载进度
                int downloadProgress = msg.arg1;
                progressBar.setProgress(downloadProgress);
                String progressMsg = msg.arg1 + "%";
                statusText.setText(progressMsg);
                break;
            case 2:
                // 下载失败
                UpdateDialog.showToast(activity,"更新失败");
                this.activity.finish();
                break;
            case 3:
                // 更新界面
                progressBar.setProgress(100);
                statusText.setText("100%");
                // 下载完成
                // 安装新版本
                String filePath = (String) msg.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + filePath),
                        "application/vnd.android.package-archive");
                this.activity.startActivity(intent);
                this.activity.finish();
                break;
            case 4:
                // MD5 校验失败
                UpdateDialog.showToast(activity,"更新失败");
                this.activity.finish();
                break;
            default:
                break;
        }
    }

}
