package cn.sybeno.trackingcode.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for SybeNoLogic: message formats, the request address, the stop file, the
 * activation state and logging.<br>
 * Each message is a JSON object whose "t" field names its kind and whose "sid" field holds the
 * session when one is known:<br>
 * "la" launch: aas (activation state)<br>
 * "ev" event: c (category), a (action), l (label), v (value), each only when given<br>
 * "te" stop: awn (the Activity's class name), dura (whole seconds since the start)<br>
 * "er" crash: ex (stack trace), written by SybeNoCrashHandler<br>
 * A request is the tracking address (manifest meta-data SYBENO_TRACKING_URL) with the query
 * cid, sid, hid and debug, then the device part when asked for, then one URL-encoded JSON array
 * of messages per kind: la, ev, te and er.
 */
class RequstUtils
{
    
    private static final String TAG = "SybeNoTrackingCode";
    
    //NC返回403后写入的停止文件
    private static final String DS_FILE = "sybeno_ds";
    
    private static final String KEY_ACTIVATED = "activated";
    
    private static final String ARRAY_END = Uri.encode("]");
    
    static boolean isExsitDsFile(Context context)
    {
        return new File(context.getFilesDir(), DS_FILE).exists();
    }
    
    static void saveDsFile(Context context)
    {
        try
        {
            new File(context.getFilesDir(), DS_FILE).createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    static void LOG_ERROR_MSG(boolean isDebug, String msg)
    {
        if (isDebug)
        {
            Log.e(TAG, msg);
        }
    }
    
    static void LOG_MSG(boolean isDebug, String msg)
    {
        if (isDebug)
        {
            Log.d(TAG, msg);
        }
    }
    
    /**
     * 0: first launch of this install (recorded now), 1: launched before, 2: launched before and
     * an install referrer is still waiting for the server to adopt a session.
     */
    static int getAppActivedState(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(InstallBroadcastReceiver.PREFS
                , Context.MODE_PRIVATE);
        if (!sp.getBoolean(KEY_ACTIVATED, false))
        {
            sp.edit().putBoolean(KEY_ACTIVATED, true).apply();
            return 0;
        }
        return sp.contains(InstallBroadcastReceiver.KEY_REFERRER) ? 2 : 1;
    }
    
    /**
     * Drops the stored install referrer once the server has given a session.
     */
    static void clearRefMessage(Context context)
    {
        context.getSharedPreferences(InstallBroadcastReceiver.PREFS, Context.MODE_PRIVATE).edit()
                .remove(InstallBroadcastReceiver.KEY_REFERRER).apply();
    }
    
    static String buildLaunchMsg(String session, int aas)
    {
        return buildMsg("la", session, "aas", aas);
    }
    
    static String buildEventMsg(String session
            , String category, String action, String label, Number value)
    {
        return buildMsg("ev", session, "c", category, "a", action, "l", label, "v", value);
    }
    
    static String buildStopMsg(String session, String awn, int dura)
    {
        return buildMsg("te", session, "awn", awn, "dura", dura);
    }
    
    static boolean isEvMsg(String msg)
    {
        return "ev".equals(msgType(msg));
    }
    
    static boolean isTeMsg(String msg)
    {
        return "te".equals(msgType(msg));
    }
    
    static boolean isErMsg(String msg)
    {
        return "er".equals(msgType(msg));
    }
    
    /**
     * Adds msg to the array named name, opening it as "name=[" on the first message. isEnd closes
     * the array; closing a missing or already closed array changes nothing.
     */
    static String buildArrayMsg(String prev, String name, String msg, boolean isEnd)
    {
        String array = prev;
        if (msg != null)
        {
            array = (prev == null ? name + "=" + Uri.encode("[") : prev + Uri.encode(","))
                    + Uri.encode(msg);
        }
        if (isEnd && array != null && !array.endsWith(ARRAY_END))
        {
            array += ARRAY_END;
        }
        return array;
    }
    
    static String buildETMsg(String la, String ev, String te, String er)
    {
        StringBuilder sb = new StringBuilder();
        for (String array : new String[] {la, ev, te, er})
        {
            if (array != null)
            {
                if (sb.length() > 0)
                {
                    sb.append('&');
                }
                sb.append(array);
            }
        }
        return sb.toString();
    }
    
    /**
     * The tracking address with cid, sid, hid and debug. With sendDeviceInfo, the device part
     * follows: pkg, av (version name), os, dm (model), aid, gps (Play services status) and ref
     * (install referrer). Empty values are left out.
     */
    static String buildStartRequstUrl(Context context, boolean sendDeviceInfo, String session
            , boolean isDebug, String cid, String aid, String hid, int gpStatus)
    {
        PackageInfo pi;
        try
        {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName()
                    , PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            //自身的包总能找到
            throw new IllegalStateException(e);
        }
        StringBuilder url = new StringBuilder(
                pi.applicationInfo.metaData.getString("SYBENO_TRACKING_URL"));
        url.append("?cid=").append(Uri.encode(cid));
        appendParam(url, "sid", session);
        appendParam(url, "hid", hid);
        if (isDebug)
        {
            url.append("&debug=1");
        }
        if (sendDeviceInfo)
        {
            appendParam(url, "pkg", context.getPackageName());
            appendParam(url, "av", pi.versionName);
            appendParam(url, "os", Build.VERSION.RELEASE);
            appendParam(url, "dm", Build.MODEL);
            appendParam(url, "aid", aid);
            appendParam(url, "gps", String.valueOf(gpStatus));
            appendParam(url, "ref", context.getSharedPreferences(InstallBroadcastReceiver.PREFS
                    , Context.MODE_PRIVATE).getString(InstallBroadcastReceiver.KEY_REFERRER, null));
        }
        return url.toString();
    }
    
    /**
     * -1: no connection, 1: Wi-Fi (ConnectivityManager.TYPE_WIFI), otherwise the network type.
     */
    static int connectType(ConnectivityManager cm)
    {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            return -1;
        }
        return info.getType();
    }
    
    private static void appendParam(StringBuilder url, String name, String value)
    {
        if (value != null && value.length() > 0)
        {
            url.append('&').append(name).append('=').append(Uri.encode(value));
        }
    }
    
    /**
     * fields holds name, value pairs. A null value leaves its field out.
     */
    private static String buildMsg(String type, String session, Object... fields)
    {
        JSONObject msg = new JSONObject();
        try
        {
            msg.put("t", type);
            msg.put("sid", session);
            for (int i = 0; i < fields.length; i += 2)
            {
                msg.put((String) fields[i], fields[i + 1]);
            }
        }
        catch (JSONException e)
        {
            //只在value为NaN或无穷大时抛出，该字段被略去
        }
        return msg.toString();
    }
    
    private static String msgType(String msg)
    {
        try
        {
            return new JSONObject(msg).optString("t");
        }
        catch (JSONException e)
        {
            return null;
        }
    }
    
}
