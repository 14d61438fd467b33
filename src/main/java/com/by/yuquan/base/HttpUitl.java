/*
 * Sends signed HTTP requests through one shared OkHttp client, and also offers a network check and
 * a blocking file download. get and getastoken put the parameters in the URL query, while post and
 * postAsToken send them as a form body. All four add the same headers, including the static TOKEN,
 * AppUtils.IEMI and a timestamp, then enqueue the call so the caller's Callback runs later. The
 * signature comes from getSign, which joins TOKEN, the platform name, the timestamp and the device
 * id, and passes the result to getHmacMd5Str for a hex HMAC-MD5 keyed with Url's BIZID. TOKEN and
 * AppUtils.IEMI must be set before a request for those headers to carry real values.
 */
package com.by.yuquan.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUitl {
    /**
     * Login token shared by all requests; it is sent in both the token and x-token headers and is
     * mixed into the signature.
     */
    public static String TOKEN = "";
    public static final String CONTENTTYPE_1 = "application/x-www-form-urlencoded";
    /**
     * A single client serves every request, so OkHttp can reuse its connections; connect and read
     * each time out after 10 seconds.
     */
    private static OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10,TimeUnit.SECONDS).readTimeout(10,TimeUnit.SECONDS).build();
    private static final String TAG = "HttpUitl";
    //按key排序参数
    private static LinkedTreeMap<String, String> formKeySort(HashMap<String, String> keyValues) {
        // Copies the entries in ascending key order into a map that keeps insertion order, e.g.
        // keys b, a come out as a, b; a null input gives an empty map.
        LinkedTreeMap<String, String> resultRequest = new LinkedTreeMap<>();
        if (keyValues == null) {
            return resultRequest;
        }
        Object[] keys = keyValues.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            resultRequest.put(String.valueOf(key), keyValues.get(key));
        }
        return resultRequest;
    }

    private static synchronized String getSign(HashMap<String, String> map, String time) {
        StringBuffer builder = new StringBuffer();
        if (!TextUtils.isEmpty(TOKEN)) {
            TOKEN.replaceAll("=","\\=");
        }
        // Joins the parts with @, e.g. token abc, time 1234 and device id x1 give
        // abc@android@1234@x1, which is then hashed.
        builder.append(TOKEN).append("@")
                .append("android").append("@")
                .append(time).append("@")
                .append(AppUtils.IEMI);
        return HttpUitl.getHmacMd5Str(builder.toString());
    }
    public static String getHmacMd5Str(String value) {
        byte[] ab = null;
        String temstr = "";
        try {
            // BIZID is turned into text, and its UTF-8 bytes become the HMAC key.
            byte[] bt = String.valueOf(Url.getInstance().BIZID).getBytes("UTF-8");
            SecretKeySpec sk = new SecretKeySpec(bt, "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(sk);
            // The value is encoded as ASCII, so any non-ASCII character is replaced by a question
            // mark before hashing.
            ab = mac.doFinal(value.getBytes("ASCII"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ab.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and a one-digit hex
                // string gets a leading zero, e.g. byte 10 becomes 0a, so the 16-byte digest gives
                // 32 characters.
                int c = ab[i] & 0xFF;
                String a = Integer.toHexString(c);
                if (a.length() == 1) {
                    sb.append('0');
                }
                sb.append(a);
            }
            temstr = sb.toString();
        } catch (Exception e) {
            // Any failure, such as a null value, yields null, and the request builders then send
            // an empty x-sign.
            temstr = null;
        }
        return temstr == null ? null : temstr.toLowerCase();
    }
    public static void get(String url, HashMap<String, String> params,
                           Callback responseCallback) {
        // Seconds since the epoch; the same string goes into both the signature and the x-t
        // header, so both must come from this one value.
        String time = String.valueOf(new Date().getTime() / 1000);
        String sign = HttpUitl.getSign(params, time);
        StringBuffer buffer = new StringBuffer(url);
        int position = 0;
        // params must not be null. Keys and values are appended as given, with no URL encoding, in
        // HashMap order: the first entry gets ? and the rest get &, e.g. a=1 and b=2 may give
        // url?a=1&b=2.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                if (position == 0) {
                    buffer.append("?");
                    buffer.append(entry.getKey()).append("=").append(entry.getValue());
                } else
                    buffer.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                position++;
            }
        }
        // Logs the full URL, including every parameter value.
        Log.i(TAG, buffer.toString());
        // A null or empty signature becomes an empty x-sign header value.
        Request request = new Request.Builder()
                .addHeader("Content-type", CONTENTTYPE_1)
                .addHeader("token", TOKEN)
                .addHeader("x-token", TOKEN)
                .addHeader("version", AppUtils.getAppVersion())
                .addHeader("device", AppUtils.getMobileModel())
                .addHeader("x-devicetype", "android")
                .addHeader("systemVersion", AppUtils.getSystemVersion())
                .addHeader("deviceid", AppUtils.IEMI)
                .addHeader("x-t",time)
                .addHeader("x-sign",(sign==null||TextUtils.isEmpty(sign))?"":sign)
                .url(buffer.toString())
                .build();
        //指定异步回调,Call添加入队列,这里是异步，代码不会阻塞
        client.newCall(request)
                .enqueue(responseCallback);
    }
    public static boolean checkNetwork(Activity activity){
        //获得手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络连接管理的对象
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected.
        return info != null && info.isConnected();
    }
    /**
     * Sends a GET with the same query building, headers and signature as get.
     */
    public static void getastoken(String url, HashMap<String, String> params,
                                  Callback responseCallback) {
        String time = String.valueOf(new Date().getTime() / 1000);
        String sign = HttpUitl.getSign(params, time);
        StringBuffer buffer = new StringBuffer(url);
        int position = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                if (position == 0) {
                    buffer.append("?");
                    buffer.append(entry.getKey()).append("=").append(entry.getValue());
                } else
                    buffer.append("&").append(entry.getKey()).append("=").append(entry.getValue());

            }
            position++;
        }
        Log.i(TAG, buffer.toString());
        Request request = new Request.Builder()
                .addHeader("Content-type", CONTENTTYPE_1)
                .addHeader("token", TOKEN)
                .addHeader("x-token", TOKEN)
                .addHeader("version", AppUtils.getAppVersion())
                .addHeader("device", AppUtils.getMobileModel())
                .addHeader("x-devicetype", "android")
                .addHeader("systemVersion", AppUtils.getSystemVersion())
                .addHeader("deviceid", AppUtils.IEMI)
                .addHeader("x-t",time)
                .addHeader("x-sign",(sign==null||TextUtils.isEmpty(sign))?"":sign)
                .url(buffer.toString())
                .build();
        //指定异步回调,Call添加入队列,这里是异步，代码不会阻塞
        client.newCall(request)
                .enqueue(responseCallback);
    }
    /**
     * Sends the parameters as a form body instead of in the URL; the headers and signature match
     * get.
     */
    public static void postAsToken(String url, HashMap<String, String> paramsMap,
                                   Callback responseCallback) {
        String time = String.valueOf(new Date().getTime() / 1000);
        String sign = HttpUitl.getSign(paramsMap, time);
        //第一步构建Form表单
        FormBody.Builder formBody = new FormBody.Builder();

        // paramsMap must not be null. FormBody encodes each key and value itself.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (entry != null) {
                formBody.add(entry.getKey(), entry.getValue());
            }

        }
        //第二步构建request
        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .addHeader("Content-type", CONTENTTYPE_1)
                .addHeader("token", TOKEN)
                .addHeader("x-token", TOKEN)
                .addHeader("version", AppUtils.getAppVersion())
                .addHeader("device", AppUtils.getMobileModel())
                .addHeader("x-devicetype", "android")
                .addHeader("systemVersion",  AppUtils.getSystemVersion())
                .addHeader("deviceid", AppUtils.IEMI)
                .addHeader("x-t",time)
                .addHeader("x-sign",(sign==null||TextUtils.isEmpty(sign))?"":sign)
                .build();
        //指定异步回调,Call添加入队列,这里是异步，代码不会阻塞
        client.newCall(request)
                .enqueue(responseCallback);
    }

    /**
     * Same as postAsToken except the device header is spelled deviceId; HTTP header names are
     * case-insensitive, so this names the same header.
     */
    public static void post(String url, HashMap<String, String> paramsMap, Callback responseCallback) {
        String time = String.valueOf(new Date().getTime() / 1000);
        String sign = HttpUitl.getSign(paramsMap, time);
        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (entry != null) {
                formBody.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .addHeader("Content-type", CONTENTTYPE_1)
                .addHeader("token", TOKEN)
                .addHeader("x-token", TOKEN)
                .addHeader("version", AppUtils.getAppVersion())
                .addHeader("device", AppUtils.getMobileModel())
                .addHeader("x-devicetype", "android")
                .addHeader("systemVersion",  AppUtils.getSystemVersion())
                .addHeader("deviceId", AppUtils.IEMI)
                .addHeader("x-t", time)
                .addHeader("x-sign",(sign==null||TextUtils.isEmpty(sign))?"":sign)
                .build();
        // enqueue returns at once and the callback later runs on an OkHttp worker thread, so UI
        // updates there must be posted to the main thread.
        client.newCall(request)
                .enqueue(responseCallback);
    }
    /**
     * 从网络Url中下载文件
     */
    public static void downloadFile(String urlStr, String path, String fileName) {
        // Runs on the calling thread and blocks until the copy ends, so it must not be called on
        // Android's main thread.
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        HttpURLConnection httpUrl = null;
        URL url = null;
        byte[] buf = new byte[1024];
        int size = 0;
        try {
            url = new URL(urlStr);
            httpUrl = (HttpURLConnection) url.openConnection();
            // 50000 ms is a 50-second connect timeout; no read timeout is set here.
            httpUrl.setConnectTimeout(50000);
            httpUrl.setDoInput(true);
            httpUrl.setRequestMethod("GET");
            httpUrl.setRequestProperty("Charset", "utf-8");
            httpUrl.connect();
            //文件路径不存在则创建
            File fileout = new File(path);
            if (!fileout.exists()) {
                fileout.mkdirs();
            }
            // path and fileName are joined as plain strings, so path must end with a separator;
            // e.g. /a/b/ and x.apk give /a/b/x.apk.
            File file = new File(path + fileName);
            // The file is created before the response code is checked, so a non-200 reply leaves
            // an empty file.
            file.createNewFile();

            //获取输出流
            fos = new FileOutputStream(file);

            // Only a 200 reply is read; any other code skips the copy without raising an error.
            if (httpUrl.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取输入流
                InputStream is = httpUrl.getInputStream();
                // The loop below copies in 1024-byte chunks until read returns -1 at the end of
                // the stream.
                bis = new BufferedInputStream(is);

                //开始下载
                while ((size = bis.read(buf)) != -1) {
                    fos.write(buf, 0, size);
                }
                fos.close();
                is.close();
                bis.close();
            }
        } catch (Exception e) {
            // Errors are printed, not rethrown, so the caller gets no signal that the download
            // failed.
            e.printStackTrace();
        } finally {
            // Closes the output stream even after an exception; closing it again after a normal
            // run has no effect, and the connection is released either way.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
    }

}
