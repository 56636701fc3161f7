/*
 * Bridges a Unity game and the Android host. Unity sends JSON text to unity2java, whose "action"
 * field picks a handler, and every reply goes back through callUnity and java2unity to the Unity
 * object named in monoName. Nothing reaches Unity until Ready has set monoName. Most handlers
 * store values in SDKConst statics, while Login, logout and other hooks are left for subclasses.
 * Patching is stateful: CanPatch fixes the file paths, then Combine checks them and starts
 * PatchRunnable, which writes the new APK, reports the result and starts the install.
 */
package net.syrelia;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.testin.agent.TestinAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import io.sigpipe.jbsdiff.Patch;

import net.agasper.unitynotification.UnityNotificationManager;

import zero.Utils;
import zero.codec.JSON;

/**
 * Abstract base for the launcher activity; subclasses must supply Login and logout and may
 * override the no-op or storing hooks such as Pay, LevelUp and UnitySendBack.
 */
public abstract class BaseMainActivity extends UnityPlayerNativeActivity {
    /**
     * Target object name for UnitySendMessage, set by Ready with its first character removed;
     * while null, java2unity sends nothing.
     */
    public String monoName;

    /**
     * Millisecond timestamp of the last Back that was acted on, used to ignore repeats within 300
     * ms.
     */
    private long lastKeyUpTime;

    /**
     * Delay passed with notifyMsg when exit schedules the pending notification.
     */
    private int notifyDelaySeconds;

    /**
     * Pending local notification text; null means nothing is pending, and only the first message
     * is kept until it is cleared or posted.
     */
    private String notifyMsg;

    /**
     * Patch paths are set by CanPatch and read by Combine and PatchRunnable, so CanPatch must run
     * before Combine.
     */
    private String patchDirPath;

    private String newAPKPath;

    private String oldAPKPath;

    private String patchPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", SDKConst.sdk);
        Utils.assetManager = this.getAssets();
        SDKConst.packageName = getPackageName();
        lastKeyUpTime = 0;
        // Width and height are stored landscape-first whatever the current rotation, so a
        // 1080x1920 portrait display is saved as width 1920 and height 1080.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        if (point.x > point.y) {
            SDKConst.screenWidth = point.x;
            SDKConst.screenHeight = point.y;
        } else {
            SDKConst.screenWidth = point.y;
            SDKConst.screenHeight = point.x;
        }
    }

    /**
     * Entry point for Unity messages. Text that fails to decode, or lacks an action, is logged and
     * dropped. Numeric fields are parsed with Integer.valueOf, so a missing or non-numeric value
     * throws NumberFormatException inside the posted runnable.
     */
    public void unity2java(final String jsonCode) {
        Log.i("unity2java", "（接收），jsonCode=" + jsonCode);
        final JSON json = new JSON();
        if (!json.decode(jsonCode)) {
            Log.e("unity2java", "解析 JSON 失败！");
            return;
        }
        // 解析字段
        final String action = json.getString("action");
        if (action == null) {
            Log.e("unity2java", "木有 action 参数！");
            return;
        }

        // CopyBundle runs on the calling thread, so the copy is finished before unity2java
        // returns; every other action is posted to the UI thread.
        if (action.equals("CopyBundle")) {
            CopyBundle(json.getString("path"));
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                if (action.equals("SendTestin")) {
                    SendTestin(json.getString("message"));
                } else if (action.equals("Ready")) {
                    Ready(json.getString("monoName"), json.getString("dataPath"));
                } else if (action.equals("UnitySendBack")) {
                    UnitySendBack(json.getString("lang"));
                } else if (action.equals("SetServer")) {
                    SetServer(Integer.valueOf(json.getString("serverId")), json.getString("serverName"));
                } else if (action.equals("PopToast")) {
                    PopToast(json.getString("msg"));
                } else if (action.equals("PopAlert")) {
                    PopAlert(json.getString("msg"));
                } else if (action.equals("Reset")) {
                    Reset();
                } else if (action.equals("Back")) {
                    Back();
                } else if (action.equals("WIFIWarn")) {
                    WIFIWarn(json.getString("title"), json.getString("message"), json.getString("yesLabel"), json.getString("noLabel"));
                } else if (action.equals("CanPatch")) {
                    CanPatch(Integer.valueOf(json.getString("patchSize")), json.getString("newVersion"));
                } else if (action.equals("Combine")) {
                    Combine();
                } else if (action.equals("Login")) {
                    Login();
                } else if (action.equals("LoginServer")) {
                    // Only the exact string "true" turns adSwitch on; any other value gives false.
                    LoginServer(Integer.valueOf(json.getString("userId")), json.getString("adSwitch").equals("true"));
                } else if (action.equals("QueryInfo")) {
                    QueryInfo(json.getString("nickName"), Integer.valueOf(json.getString("crystal")), Integer.valueOf(json.getString("level")), Integer.valueOf(json.getString("vipLevel")));
                } else if (action.equals("CreateRole")) {
                    CreateRole(json.getString("nickName"), Integer.valueOf(json.getString("level")), Integer.valueOf(json.getString("vipLevel")));
                } else if (action.equals("LevelUp")) {
                    LevelUp(Integer.valueOf(json.getString("level")), Integer.valueOf(json.getString("vipLevel")));
                } else if (action.equals("Pay")) {
                    // The order id is stored before Pay runs so that a subclass Pay can read it.
                    if (SDKConst.otakuPay) {
                        otakuPay_orderId = json.getString("orderId");
                    }
                    Pay(
                            json.getString("cpOrderId"),
                            Integer.valueOf(json.getString("amount")),
                            Integer.valueOf(json.getString("chargeID")),
                            json.getString("rechargeID"),
                            Integer.valueOf(json.getString("goodsNum")),
                            json.getString("goodsName"),
                            json.getString("rechargeName"),
                            Integer.valueOf(json.getString("level")),
                            Integer.valueOf(json.getString("vipLevel")),
                            json.getString("huobi"));
                } else if (action.equals("Pay3Part")) {
                    Pay3Part(Integer.valueOf(json.getString("level")), Integer.valueOf(json.getString("vipLevel")));
                } else if (action.equals("SetNotification")) {
                    SetNotification(json.getString("msg"), Integer.valueOf(json.getString("delaySecs")), json.getString("isRepeatDay").equals("true"));
                } else if (action.equals("ClearAllNotifications")) {
                    ClearAllNotifications();
                } else {
                    Log.e("unity2java", "未知 action：" + action);
                }
            }
        });
    }

    /**
     * Prefixes the uploaded report with the retail id, retail user and user id so reports can be
     * traced to an account.
     */
    public void SendTestin(String message) {
        TestinAgent.uploadException(this, "retailID=" + SDKConst.retailID + "，retailUser=" + SDKConst.retailUser + "，userId=" + SDKConst.userId + "\n" + message, null);
    }

    /**
     * Unity sends the object name with one leading character to drop, so "xBridge" becomes
     * "Bridge". The data path uses "|" as separator: "a|b|" becomes "a/b/". The channel is the
     * asset text with "channel=" removed, so "channel=abc" gives "abc". ReadyCallback is the first
     * message that can reach Unity.
     */
    public void Ready(String monoName, String dataPath) {
        this.monoName = monoName.substring(1);
        SDKConst.dataPath = dataPath.replace("|", "/");
        SDKConst.channel = Utils.readAssetString("otakugames/config.properties").replace("channel=", "");
        ReadyCallback();
    }

    /**
     * Empty hook; a subclass can override it to react to the language value.
     */
    public void UnitySendBack(String lang) {
    }

    public void SetServer(int serverId, String serverName) {
        SDKConst.serverId = serverId;
        SDKConst.serverName = serverName;
    }

    public void PopToast(String msg) {
        Utils.toast(this, msg);
    }

    public void PopAlert(String msg) {
        Utils.alert(this, msg, null, null, null, null, null);
    }

    /**
     * Logs out through the subclass before telling Unity, so Unity gets ResetCallback only after
     * logout has returned.
     */
    public void Reset() {
        logout();
        ResetCallback();
    }

    /**
     * Debounces exit: with a handled Back at 1000 ms, a call at 1200 ms is ignored and does not
     * move the timestamp, while a call at 1300 ms or later exits.
     */
    public void Back() {
        long now = new Date().getTime();
        if (now - lastKeyUpTime < 300) {
            return;
        }
        lastKeyUpTime = now;
        exit();
    }

    /**
     * On Wi-Fi Unity gets "WIFI" at once with no dialog; on any other network state it gets "YES"
     * or "NO" from the button the player presses.
     */
    public void WIFIWarn(String title, String message, String yesLabel, String noLabel) {
        if ("WIFI".equals(Utils.getNetworkState(this))) {
            WIFIWarnCallback("WIFI");
        } else {
            Utils.alert(this, message, title, yesLabel, noLabel, new Runnable() {
                public void run() {
                    WIFIWarnCallback("YES");
                }
            }, new Runnable() {
                public void run() {
                    WIFIWarnCallback("NO");
                }
            });
        }
    }

    /**
     * Clears the downloads folder, then, on API 11 and above, recreates it and writes an empty
     * file at the new APK path to test that it can be written. On success Unity gets the patch
     * path, for example version "1.0" and newVersion "1.1" give "downloads/1.0to1.1.patch";
     * otherwise Unity gets an empty string.
     */
    public void CanPatch(int size, String newVersion) {
        patchDirPath = SDKConst.dataPath + "downloads/";
        File patchDir = new File(patchDirPath);
        if (patchDir.exists()) {
            if (patchDir.isDirectory()) {
                Utils.deleteDir(patchDir);
            } else {
                try {
                    patchDir.delete();
                } catch (Exception e) {
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 11) {
            patchDir.mkdirs();
            // The empty file written next marks where PatchRunnable will write the patched APK.
            newAPKPath = patchDirPath + "ArmorGirls" + newVersion + ".apk";
            if (Utils.writeString(new File(newAPKPath), "")) {
                // The installed APK is the base that the patch is applied to.
                oldAPKPath = Utils.getAppPath(this);
                patchPath = patchDirPath + SDKConst.version + "to" + newVersion + ".patch";
                CanPatchCallback(patchPath);
                return;
            }
        }
        CanPatchCallback("");
    }

    /**
     * Checks that both input files exist and that the output folder exists or can be made, then
     * returns at once; the outcome reaches Unity later through CombineCallback from the worker
     * thread.
     */
    public void Combine() {
        if (!new File(oldAPKPath).exists()) {
            CombineCallback(false, "oldAPKFile 不存在");
            return;
        }
        if (!new File(patchPath).exists()) {
            CombineCallback(false, "patchFile 不存在");
            return;
        }
        File newAPKFolder = new File(newAPKPath).getParentFile();
        if (!newAPKFolder.exists()) {
            // A failed mkdirs becomes null, which the next check turns into an error callback.
            newAPKFolder = !newAPKFolder.mkdirs() ? null : newAPKFolder;
        }
        if (newAPKFolder == null) {
            CombineCallback(false, "newAPKFolder.exists() 失败");
            return;
        }
        new Thread(new PatchRunnable()).start();
    }

    /**
     * Runs on its own thread, so its CombineCallback calls come from that thread, not the UI
     * thread.
     */
    private class PatchRunnable implements Runnable {
        @Override
        public void run() {
            // Builds the new APK from the old one and the bsdiff patch, off the UI thread.
            try {
                FileOutputStream out = new FileOutputStream(newAPKPath);
                try {
                    // Both the old APK and the patch are read fully into memory before patching.
                    Patch.patch(Utils.readBytes(new File(oldAPKPath)), Utils.readBytes(new File(patchPath)), out);
                } finally {
                    // The stream is closed even when patching throws, so a partial APK can be left
                    // on disk while Unity gets the exception text.
                    out.close();
                }
            } catch (Exception e) {
                CombineCallback(false, e.toString());
                return;
            }
            CombineCallback(true, newAPKPath);
            // Unity hears of success before the installer starts, because installAPK finishes this
            // activity.
            runOnUiThread(new Runnable() {
                public void run() {
                    installAPK();
                }
            });
        }
    }

    public void installAPK() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + newAPKPath), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    public abstract void Login();

    /**
     * Only the user id is kept here; adSwitch is left for subclasses.
     */
    public void LoginServer(int userId, boolean adSwitch) {
        SDKConst.userId = userId;
    }

    /**
     * An empty or null nickname is saved as "暂无"; level and vipLevel are ignored here.
     */
    public void QueryInfo(String nickName, int crystal, int level, int vipLevel) {
        if (Utils.IsNullOrEmpty(nickName)) {
            SDKConst.nickName = "暂无";
        } else {
            SDKConst.nickName = nickName;
        }
        SDKConst.crystal = crystal;
    }

    /**
     * Saves the nickname under the same empty-name rule as QueryInfo; level and vipLevel are
     * ignored.
     */
    public void CreateRole(String nickName, int level, int vipLevel) {
        if (Utils.IsNullOrEmpty(nickName)) {
            SDKConst.nickName = "暂无";
        } else {
            SDKConst.nickName = nickName;
        }
    }

    public void LevelUp(int level, int vipLevel) {
    }

    /**
     * Order id from the incoming Pay message, filled only when SDKConst.otakuPay is set.
     */
    protected String otakuPay_orderId;

    protected String currCpOrderId;

    protected String currGoodsName;

    protected int currGoodsNum;

    protected String currHuobi;

    protected int currAmount;

    /**
     * The base class only records the current order in the curr fields so subclasses and their
     * payment result handlers can use it; no payment is started here.
     */
    public void Pay(String cpOrderId, int amount, int chargeId, String rechargeId, int goodsNum, String goodsName, String rechargeName, int level, int vipLevel, String huobi) {
        currCpOrderId = cpOrderId;
        currGoodsName = goodsName;
        currGoodsNum = goodsNum;
        currHuobi = huobi;
        currAmount = amount;
    }

    public void Pay3Part(int level, int vipLevel) {
    }

    /**
     * Keeps only the first message while one is pending; isRepeatDay is ignored, and nothing is
     * scheduled until exit.
     */
    private void SetNotification(String msg, int delaySecs, boolean isRepeatDay) {
        if (notifyMsg == null) {
            notifyMsg = msg;
            notifyDelaySeconds = delaySecs;
        }
    }

    /**
     * Drops the pending message so exit posts nothing.
     */
    private void ClearAllNotifications() {
        if (notifyMsg != null) {
            notifyMsg = null;
        }
    }

    /**
     * Copies the packed asset Bundles/name to Bundles/name under the data path, which Ready must
     * already have set.
     */
    private void CopyBundle(String fileName) {
        Utils.copyAsset("Bundles/" + fileName, SDKConst.dataPath + "Bundles/" + fileName);
    }

    public void ReadyCallback() {
        // Values go as a flat key, value list; booleans become "true" or "false", and size is the
        // installed APK's length in bytes.
        callUnity("ReadyCallback", new String[]{
                "packageName", SDKConst.packageName,
                "configName", SDKConst.configName,
                "serverURL", SDKConst.serverURL,
                "serverRspURL", SDKConst.serverRspURL,
                "packageURL", SDKConst.packageURL,
                "bundleURL", SDKConst.bundleURL,
                "noticeURL", SDKConst.noticeURL,
                "loginMask", SDKConst.loginMask ? "true" : "false",
                "payMask", SDKConst.payMask ? "true" : "false",
                "amountx100", SDKConst.amountx100 ? "true" : "false",
                "languageType", SDKConst.languageType,
                "areaversion", String.valueOf(SDKConst.areaversion),
                "huobi", SDKConst.huobi,
                "otakuLogin", SDKConst.otakuLogin ? "true" : "false",
                "otakuPay", SDKConst.otakuPay ? "true" : "false",
                "sdk", SDKConst.sdk,
                "retailID", SDKConst.retailID,
                "appId", SDKConst.appId,
                "cId", SDKConst.cId,
                "channel", SDKConst.channel,
                "version", SDKConst.version,
                "size", String.valueOf(new File(Utils.getAppPath(this)).length()),
                "screenWidth", String.valueOf(SDKConst.screenWidth),
                "screenHeight", String.valueOf(SDKConst.screenHeight)
        });
    }

    public void ResetCallback() {
        callUnity("ResetCallback");
    }

    public void WIFIWarnCallback(String result) {
        callUnity("WIFIWarnCallback", new String[]{
                "result", result
        });
    }

    /**
     * An empty patchPath tells Unity that patching cannot be used.
     */
    private void CanPatchCallback(String patchPath) {
        callUnity("CanPatchCallback", new String[]{
                "patchPath", patchPath
        });
    }

    private void CombineCallback(boolean success, String info) {
        callUnity("CombineCallback", new String[]{
                "success", success ? "true" : "false",
                "message", info
        });
    }

    /**
     * Device-id form of the login reply, without a token.
     */
    public void LoginSuccess() {
        callUnity("LoginCallback", new String[]{
                "success", "true",
                "deviceID", SDKConst.deviceID
        });
    }

    /**
     * Token form of the login reply; the sign value is sent with "a" put in front of it.
     */
    public void LoginSuccess(String token, String tokenExpire, String sign) {
        callUnity("LoginCallback", new String[]{
                "success", "true",
                "retailUser", SDKConst.retailUser,
                "token", token,
                "tokenExpire", tokenExpire,
                "sign", "a" + sign
        });
    }

    public void LoginFailed() {
        callUnity("LoginCallback", new String[]{
                "success", "false"
        });
    }

    public void PaySuccess() {
        callUnity("PayCallback", new String[]{
                "success", "true"
        });
    }

    public void PayFailed(String errMsg) {
        callUnity("PayCallback", new String[]{
                "success", "false",
                "extra", errMsg
        });
    }

    public abstract void logout();

    /**
     * Sends a JSON object holding only the action; the action text is not escaped.
     */
    public void callUnity(String action) {
        StringBuilder jsonCode = new StringBuilder();
        jsonCode.append("{");
        jsonCode.append("\"action\":\"").append(action).append("\"");
        jsonCode.append("}");
        java2unity(jsonCode.toString());
    }

    /**
     * args参数为dictionary类型，即键值对，如key1,value1,key2,value2,......
     */
    public void callUnity(String action, String[] args) {
        StringBuilder jsonCode = new StringBuilder();
        jsonCode.append("{");
        jsonCode.append("\"action\":\"").append(action).append("\"");
        // Reads args in pairs, so {"a","1"} gives {"action":"X","a":"1"}. Values pass through
        // NormalizeString but keys are appended as they are, and an odd-length array throws
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < args.length; i += 2) {
            jsonCode.append(",\"").append(args[i]).append("\":\"").append(Utils.NormalizeString(args[i + 1])).append("\"");
        }
        jsonCode.append("}");
        java2unity(jsonCode.toString());
    }

    /**
     * Messages sent before Ready has set monoName are dropped without logging.
     */
    public void java2unity(String jsonCode) {
        if (monoName != null) {
            Log.i("java2unity", "（发送），" + "jsonCode=" + jsonCode + "\n");
            UnityPlayer.UnitySendMessage(monoName, "java2unity", jsonCode);
        }
    }

    /**
     * Schedules any pending notification with its stored delay and clears it before finishing the
     * activity.
     */
    public void exit() {
        if (notifyMsg != null) {
            UnityNotificationManager.Notify(this, notifyMsg, notifyDelaySeconds);
            notifyMsg = null;
        }
        finish();
    }
}
