/*
 * Runs an update check: it reads the app's package name and version, builds a query URL from them
 * and two device identifiers, sends it through the HTTP client, and parses the JSON reply into an
 * UpdateInfo for an UpdateCallback. buildCheckUrl stores the installed version code in a field
 * that parseResponse compares against, so a check must go through requestUpdate, which builds the
 * URL before sending. Failures are logged or dropped, and the callback is then never called.
 */
package com.solravia.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solravia.ui.DeviceUtils;
import com.solravia.ui.Logger;
import com.qihoo.http.HttpClient;

import org.json.JSONObject;

/**
 * 检查升级的管理器.
 *
 */
public class UpdateManager {
    private String packageName;
    private int versionCode;
    private String versionName;
    /**
     * The placeholders take, in order, package name, version code, version name, telephony device
     * id and the DeviceUtils.getImei value.
     */
    private String checkUrlTemplate="https://apk.example/simulator/check?pname=%s&vercode=%s&vername=%s&m=%s&m2=%s";

    public UpdateManager() {
    }

    /**
     * Returns null if the package can't be found, and requestUpdate then skips the request.
     */
    private String buildCheckUrl(Context context){
        String url=null;
        try{
            final PackageManager packageManager= context.getPackageManager();
            packageName = context.getPackageName();
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
            String deviceid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String m2 = DeviceUtils.getImei(context);
            url=String.format(checkUrlTemplate,packageName,""+versionCode,versionName,deviceid,m2);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Uses the application context for the URL but the activity itself for the listener's dialogs;
     * notify is false, so an up-to-date result stays silent.
     */
    public static void checkUpdate(Activity activity){
        if(activity!=null){
            UpdateManager updateManager=new UpdateManager();
            updateManager.requestUpdate(activity.getApplicationContext(),
                    new UpdateListener(activity),false);
        }
    }

    public void requestUpdate(Context context, UpdateCallback updateCallback,boolean notify) {
        String url =buildCheckUrl(context);
        Log.d("UpdateManager","url:"+url);
        if(url!=null){
            HttpClient httpClient=new HttpClient();
            httpClient.request("update",url,null, new UpdateResponseCallback(this,updateCallback,notify));
        }else{
            Logger.log(UpdateManager.class.getSimpleName(), "url is empty,checkupate fail.");
        }
    }

    protected void parseResponse(String resp,UpdateCallback callback,boolean notify) {
        Logger.log(UpdateManager.class.getSimpleName(), "parseUpdateMsg:"+resp);
        // A null body or one not starting with a brace is ignored without calling the callback.
        if(resp == null || !resp.startsWith("{")){
            return;
        }
        try{
	        JSONObject jsonObject = new JSONObject(resp);
            // Flags arrive as strings; a non-numeric value throws into the catch below, so no
            // callback fires.
            if(Integer.parseInt(jsonObject.getString("has_new_version"))==1){
                JSONObject obj = jsonObject.optJSONObject("info");
                if(obj!=null){
                    UpdateInfo updateInfo = new UpdateInfo();
                    // is_force is read from the top-level object, every other field from the
                    // nested info object.
                    updateInfo.isForce = Integer.parseInt(jsonObject.getString("is_force"));
                    updateInfo.downloadUrl = obj.getString("downloadUrl");
                    updateInfo.versionCode = Integer.parseInt(obj.getString("versionCode"));
                    updateInfo.versionName = obj.getString("versionName");
                    updateInfo.apkSize= Long.parseLong(obj.getString("apkSize"));
                    updateInfo.description= obj.getString("updateInfo");
                    updateInfo.apkMd5= obj.getString("apkMd5");
                    Logger.log(UpdateManager.class.getSimpleName(), "updateInfo:" + updateInfo.toString());
                    Logger.log(UpdateManager.class.getSimpleName(), "解析成功。");

                    // Only a strictly newer code counts: an offered 12 against an installed 12
                    // reports latest version.
                    if(updateInfo.versionCode>versionCode && callback!=null){
                        Logger.log(UpdateManager.class.getSimpleName(), "存在更新，回调。。。");
                        callback.onUpdate(updateInfo);
                    }else{
                        Logger.log(UpdateManager.class.getSimpleName(), "不存在更新");
                        callback.onLatestVersion(notify);
                    }
                }
            }else{
                Logger.log(UpdateManager.class.getSimpleName(), "不存在更新");
                callback.onLatestVersion(notify);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
