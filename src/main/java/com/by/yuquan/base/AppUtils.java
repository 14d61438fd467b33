/*
 * Provides static device, app and process helpers, plus a server check that tells whether the web
 * content version has changed. getIMEI stores its result in the public IEMI field, which HttpUitl
 * reads for the deviceid header and the request signature, so it must run before requests that
 * need a device id. getAppVersion, getMobileModel and getSystemVersion likewise feed HttpUitl's
 * headers. checkIsUpdateHtml goes through HttpUitl.get and reports to a CheckIsUpdatedHtmlLister
 * on OkHttp's callback thread, remembering the last seen version through SharedPreferencesUtils.
 */
package com.by.yuquan.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AppUtils {
    /**
     * Fixed string that HttpUitl sends as the version header; it is independent of the package's
     * versionCode and versionName.
     */
    private static String appVersion="360";
    public static String getAppVersion(){
        return appVersion;
    }
    /**
     * 获取版本号(内部识别号)
     */
    public static int getVersionCode(Context context) {
        // Returned unchanged when the package lookup fails.
        int verCode = 1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
    /**
     * 获取版本名
     */
    public static String getVerName(Context context) {
        // Fallback when the package info cannot be read.
        String verName = "1.0";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getAppName(Context context) {
        try {
            // labelRes is a string resource id; if the label is not a resource the id is 0,
            // getString throws, and the catch makes the method return null.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取Imsi
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this call can throw, and it can also return null;
            // both cases end as an empty string.
            String imsi = telephonyManager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Last device id found by getIMEI, shared with HttpUitl; it stays empty until getIMEI has run.
     */
    public static String IEMI="";
    /**
     * 获取手机IMEI
     */
    @SuppressLint({"MissingPermission"})
    public static final String getIMEI(Context context) {
        try {
            //获取TelephonyManager对象
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI号
            String imei = "";
            try {
                // When getDeviceId throws, the catch below tries ANDROID_ID instead, and the id is
                // empty only if that also fails.
                imei = telephonyManager.getDeviceId();
                if(imei==null){//取不到IMEI时改用ANDROID_ID
                    imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                }
            } catch (Exception e) {
                try {
                    imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                } catch (Exception ex) {
                    imei = "";
                }
            }
            // Overwritten on each lookup that gets this far, so the shared field matches the
            // latest result.
            IEMI=imei;
            return IEMI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 获取栈顶Activity的类名
     */
    @SuppressLint("NewApi")
    public static String getTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        // Requests a single task, so the list holds at most one entry, the most recently active
        // one visible to this app.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null)
            return runningTaskInfos.get(0).topActivity.getClassName();
        else
            return "";
    }

    public static String getMobileModel() {
        // Brand and model are joined with no separator, e.g. brand Foo and model Bar give FooBar.
        return Build.BRAND + Build.MODEL;
    }
    /**
     * 获取手机系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * 获取用户手机号
     */
    @SuppressLint({"MissingPermission"})
    public static String getUserPhone(Context context) {
        //获取手机服务
        TelephonyManager tm =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts empty so that a thrown lookup and a null result both end as an empty string.
        String phoneNumber = "";
        try {
            //获取用户手机号
            phoneNumber = tm.getLine1Number();
        } catch (Exception e) {
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        //超过11位时去掉前3位
        if (phoneNumber.length() > 11) {
            // Drops the first three characters of any value longer than 11; e.g. a 14-character
            // value becomes its last 11 characters, while values of 11 or fewer stay as they are.
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }
        return phoneNumber;
    }
    /**
     * 应用不在前台时，将本应用的task切换到前台
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setTopApp(Context context) {
        // Does nothing when the app is already in the foreground.
        if (!isRunningForeground(context)) {
            //获取ActivityManager
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            //获得当前运行的task
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
            // Scans at most 100 tasks; the first whose top activity belongs to this package is
            // moved to the front, then the method returns.
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                //找到当前应用的task，并将其移到前台
                if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(rti.id,0);
                    return;
                }
            }
        }
    }
    /**
     * 判断程序是否在前台运行
     */
    public static boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses ();
        // A process counts only if it has foreground importance and this app's own process name,
        // so another of the app's processes in the foreground does not match.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcessInfos) {
              /*BACKGROUND=400 EMPTY=500 FOREGROUND=100
              GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200*/
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                if (runningAppProcessInfo.processName.equals (context.getApplicationInfo ().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断html是否更新
     */
    public static void checkIsUpdateHtml(Context context, CheckIsUpdatedHtmlLister lister){
        HashMap<String, String> params = new HashMap<>();
        // The version URL has its dist/# segment replaced with uqWeb before the request; params
        // stay empty, so no query string is added.
        HttpUitl.get(Url.getInstance().HTML_VERSION.replaceAll("dist/#","uqWeb"), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lister.updated(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's background thread, so the listener is also called there,
                // not on the main thread.
                String result = response.body().string();
                if(TextUtils.isEmpty(result) || "null".equals(result)){
                    lister.updated(false);
                }else {
                    try {
                        HashMap map = XmlUtils.parseXMLWithPull(result);
                        if (map != null) {
                            // String.valueOf turns a missing key into the text null, which the
                            // check below treats as no version.
                            String version = String.valueOf(map.get("version"));
                            String info = String.valueOf(map.get("info"));
                            if (TextUtils.isEmpty(version) || "null".equals(version)) {
                                lister.updated(false);
                            } else {
                                // A version equal to the stored one means no update; e.g. stored 5
                                // and received 5 gives false, while received 6 gives true.
                                if(version.equals(SharedPreferencesUtils.get(context, "version", ""))){
                                    lister.updated(false);
                                }else{
                                    lister.updated(true);
                                    // The new version is saved after the listener runs, so a later
                                    // check reports true only if the server version changes again.
                                    SharedPreferencesUtils.put(context, "version", version);
                                }
                            }
                        } else {
                            lister.updated(false);
                        }
                    } catch (Exception e) {
                        // Parse errors are reported as no update rather than thrown.
                        lister.updated(false);
                    }
                }
            }
        });
    }
    /**
     * Receives the result of checkIsUpdateHtml; true only when a non-empty version differs from
     * the stored one.
     */
    public interface CheckIsUpdatedHtmlLister {
        void updated(boolean updated);
    }
    /**
     * 获取手机可用内存
     *
     * @param context content
     * @return 可用内存、单位MB
     */
    public static long getAvailMemory(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        Log.i("AppUtils","可用内存---->>>" +
                 mi.availMem/(1024*1024));
        // availMem is in bytes; integer division by 1024*1024 gives whole megabytes, e.g.
        // 3,221,225,472 bytes yields 3072.
        return mi.availMem/(1024*1024);
    }
    public static void OpenKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The view must belong to an Activity context, or this cast throws ClassCastException.
        Activity activity = (Activity) view.getContext();
        // Asks the window to keep the soft keyboard visible for the view that now has focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
