/*
 * Downloads an APK in the background, resuming and retrying, and reports to a Handler with the
 * message codes UpdateHandler reads. doDownload checks free space, deletes any old copy, then
 * makes up to five Range requests until the file length matches the expected size. Progress goes
 * through publishProgress to onDownloadProgress, which sends code 1; onPostExecute passes the
 * result to onDownloadFinished, which checks the MD5 and sends code 2, 3 or 4.
 */
package com.solravia.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solravia.storage.StorageUtils;
import com.solravia.ui.DeviceUtils;
import com.solravia.ui.Logger;
import com.solravia.ui.UpdateDialog;
import com.qihoo.common.utils.crypto.Md5Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateTask extends AsyncTask {
    private Context context;
    private String url; // 下载链接地址
    private Handler handler;
    private long apkSize;
    private boolean cancelled=false;
    private String filePath="";
    private String expectedMd5;
    private int lastProgress;
    /**
     * Set when free space is too small, so onDownloadFinished reports code 2 without looking at
     * the file.
     */
    private boolean noSpace=false;

    public UpdateTask(Context context, String url, long apkSize, String expectedMd5, Handler handler) {
        this.context = context;
        this.url= url;
        this.apkSize=apkSize;
        this.expectedMd5=expectedMd5;
        this.handler = handler;
        lastProgress=0;
        cancelled=false;
        Logger.log("UpdateTask", "url:" +url+"apkSize:"+apkSize);
    }

    protected Boolean doDownload(Void... pVoids) {
        if(TextUtils.isEmpty(url)) {
            // A null result leads onDownloadFinished to its last branch, sending code 2 with arg1
            // set to 3.
            return null;
        } else {
            File dir = new File(StorageUtils.getDownloadDir(context));
            if(!dir.exists()) {
                dir.mkdirs();
            }

            Logger.log(UpdateTask.class.getSimpleName(), "update,dir:" + dir.getAbsolutePath());
            // The file is named after the URL's last path segment, so a URL ending in /app-2.apk
            // saves as app-2.apk.
            String apkName = this.url.substring(this.url.lastIndexOf("/") + 1);
            File apkFile = new File(dir, apkName);
            filePath=apkFile.getAbsolutePath();
            if(apkFile.exists()) {
                // Deleting an earlier copy makes the first attempt start from zero; only later
                // retries resume from what this run wrote.
                apkFile.delete();
            }

            boolean result = false;
            // 需要比安装包多出 5MB 的可用空间
            if(DeviceUtils.getAvailableStorage() > 5242880L + this.apkSize) {
                File apkLocalFile = new File(this.filePath);
                Logger.log(UpdateTask.class.getSimpleName(), "filepath:" + this.filePath);

                for(int retry = 0; !this.cancelled && retry < 5; ++retry) {
                    try {
                        long localLength = apkLocalFile.length();
                        byte[] buffer = new byte[30720];
                        long tmpSize = 0L;
                        int currProgress = 0;
                        // On a retry the partial file's length sets the starting byte count and
                        // the first percentage, clamped to 0..100; 3,000,000 of 10,000,000 bytes
                        // gives 30.
                        if(apkLocalFile.exists() && localLength > 0L) {
                            tmpSize = localLength;
                            currProgress = (int)(100L * localLength / this.apkSize);
                            if(currProgress < 0) {
                                currProgress = 0;
                            } else if(currProgress > 100) {
                                currProgress = 100;
                            }
                        }

                        Logger.log(UpdateTask.class.getSimpleName(), "currProgress = " + currProgress + "  fileLength : " + localLength + "  apkSize = " + this.apkSize);
                        this.publishProgress(new Integer[]{currProgress});
                        HttpURLConnection conn = (HttpURLConnection)(new URL(this.url)).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Range", "bytes=" + localLength + "-");
                        DataInputStream dis = new DataInputStream(conn.getInputStream());
                        // Appends only when resuming and the server answered 206; a 200 carries
                        // the whole file, so the file is rewritten from the start.
                        FileOutputStream fos = new FileOutputStream(apkLocalFile, localLength > 0L && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

                        int count;
                        while(!this.cancelled && (count = dis.read(buffer, 0, buffer.length)) != -1) {
                            fos.write(buffer, 0, count);
                            tmpSize += count;
                            int p = (int)(100L * tmpSize / this.apkSize);
                            // Publishes only when the percentage passes the last sent value by
                            // more than 3, so after 10 the next update is 14, limiting messages to
                            // the UI thread.
                            if(p > this.lastProgress + 3) {
                                this.publishProgress(new Integer[]{p});
                            }
                        }

                        dis.close();
                        fos.close();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(this.matchesSize(apkLocalFile.length())) {
                        result = true;
                        break;
                    }

                    Logger.log(UpdateTask.class.getSimpleName(), "retry =========== " + (retry + 1));

                    try {
                        // The wait grows with the square of the attempt: 1, 4, 9, 16 and 25
                        // seconds.
                        Thread.sleep(1000 * (retry + 1) * (retry + 1));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                this.noSpace = true;
                return null;
            }

            return result;
        }
    }

    protected void onDownloadFinished(Boolean result) {
        if(this.noSpace) {
            UpdateDialog.showToast(context,"空间不足");
            this.noSpace = false;
            Message msg = this.handler.obtainMessage(2);
            msg.arg1 = 1;
            this.handler.sendMessage(msg);
        } else {
            String apkMd5 = Md5Util.getFileMd5(new File(this.filePath));
            Logger.log("UpdateTask", "compute.apkMd5:" + apkMd5);
            // Checked first: a complete download whose MD5 differs from the expected one, compared
            // ignoring case, sends code 4 with the path.
            if(!this.cancelled && Boolean.TRUE.equals(result) && !this.expectedMd5.equalsIgnoreCase(apkMd5)) {
                UpdateDialog.showToast(context,"无效的下载文件");
                Message msg = this.handler.obtainMessage(4, this.filePath);
                this.handler.sendMessage(msg);
            } else if(this.cancelled) {
                Message msg = this.handler.obtainMessage(2);
                msg.arg1 = 2;
                this.handler.sendMessage(msg);
            } else if(Boolean.TRUE.equals(result) && (new File(this.filePath)).exists()) {
                Message msg = this.handler.obtainMessage(3);
                msg.obj = this.filePath;
                this.handler.sendMessage(msg);
            } else {
                Message msg = this.handler.obtainMessage(2);
                msg.arg1 = 3;
                this.handler.sendMessage(msg);
            }
        }

    }

    /**
     * Runs on the UI thread through onProgressUpdate and records the sent value that the download
     * loop's throttle compares against.
     */
    protected void onDownloadProgress(Integer... pProgress) {
        if(!this.cancelled) {
            Logger.log(UpdateTask.class.getSimpleName(), "downloadProgress:" + pProgress[0]);
            Message msg = this.handler.obtainMessage(1);
            this.lastProgress = pProgress[0];
            msg.arg1 = this.lastProgress;
            this.handler.sendMessage(msg);
        }

    }

    // 允许下载文件比预期大小多出最多 68 字节
    public boolean matchesSize(long fileLength) {
        // With apkSize 1000, lengths 1000 through 1068 match; 999 and 1069 do not.
        return this.apkSize == fileLength || this.apkSize < fileLength && fileLength <= 68L + this.apkSize;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doDownload((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadFinished((Boolean)result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onDownloadProgress((Integer[]) values);
    }
}
