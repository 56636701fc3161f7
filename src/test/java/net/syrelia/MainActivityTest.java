/*
 * Robolectric tests that drive MainActivity only through unity2java, with JSON written in single
 * quotes, and read its answers back from what it logs under the tag "Unity". Platform events are
 * checked through the calls that EfunPlatformService records. Every test starts from setUp, which
 * builds and resumes a fresh activity and sends Ready with a new temporary data folder. Ready
 * comes first because later checks use the data path and the ReadyCallback it sets. Work that the
 * bridge posts is run by idling the main looper after each send. Patch combining answers from
 * another thread, so that case polls the log.
 */
package net.syrelia;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import efunservices.EfunPlatformService;
import io.sigpipe.jbsdiff.Diff;
import zero.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game bridge's jobs, each sent through unity2java as Unity sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept apart from the activity so that a test can drive lifecycle steps such as pause, stop
     * and restart.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * A fresh temporary folder for each test, so files that one test writes (patches, bundles, the
     * blocker file) never reach another.
     */
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        // The recorded calls are static and outlive a test, so they are cleared first; otherwise
        // lastStatus could read a status left by an earlier test.
        EfunPlatformService.received.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dataDir = Files.createTempDirectory("data").toFile();
        // The path's '/' characters are sent as '|';
        // readyCallbackCarriesPackageChannelSizeAndScreen expects SDKConst.dataPath to come back
        // as the real path with a trailing '/'.
        send("{'action':'Ready','monoName':'_Game','dataPath':'" + dataDir.getPath().replace('/', '|') + "|'}");
    }

    private void send(String json) {
        // Quotes are swapped so the JSON can be written inside Java strings; the messages
        // therefore hold no literal apostrophes.
        activity.unity2java(json.replace('\'', '"'));
        // Idling runs whatever the bridge posted to the UI thread (toasts, dialogs, replies), so
        // the assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that reached Unity, or null. */
    private JSONObject lastToUnity() throws Exception {
        // Each message to Unity is checked as a log line "Game.java2unity " followed by JSON, so
        // the last entry under "Unity" is the latest reply.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        if (logs.isEmpty()) {
            return null;
        }
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg.startsWith("Game.java2unity "));
        return new JSONObject(msg.substring("Game.java2unity ".length()));
    }

    /** Waits for the patch thread's answer to Unity. */
    private static void awaitUnityMessage(int sent) throws InterruptedException {
        // Polls every 20 ms, up to 250 times (about 5 seconds), until the log count moves past
        // sent. It returns quietly on timeout and leaves the failure to the assertions that
        // follow.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("Unity").size() == sent; i++) {
            Thread.sleep(20);
        }
    }

    private int lastStatus() {
        // The second argument of the latest recorded call is the platform entity; this throws if
        // nothing was recorded.
        Object[] last = EfunPlatformService.received.get(EfunPlatformService.received.size() - 1);
        return ((com.talnora.sdk.entrance.entity.EfunPlatformEntity) last[1]).getPlatformStatu();
    }

    private static String dialogText(Dialog dialog) {
        // AlertDialog shows its message in the view with id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startStoresLongerSideFirstAndReportsStopAndRestart() {
        // The test expects the longer screen side to be stored as the width.
        assertTrue(SDKConst.screenWidth >= SDKConst.screenHeight);
        assertTrue(SDKConst.screenHeight > 0);
        controller.pause().stop();
        // The test expects stopping to report status 4 and restarting to report status 5.
        assertEquals(4, lastStatus());
        controller.restart();
        assertEquals(5, lastStatus());
    }

    @Test
    public void readyCallbackCarriesPackageChannelSizeAndScreen() throws Exception {
        JSONObject ready = lastToUnity();
        assertEquals("ReadyCallback", ready.getString("action"));
        assertEquals("net.syrelia", ready.getString("packageName"));
        assertEquals("otakugames", ready.getString("channel"));
        // The size is expected to be the byte length of the installed APK file.
        assertEquals(String.valueOf(new File(Utils.getAppPath(activity)).length()), ready.getString("size"));
        assertEquals(String.valueOf(SDKConst.screenWidth), ready.getString("screenWidth"));
        assertEquals(SDKConst.version, ready.getString("version"));
        assertEquals(dataDir.getPath() + "/", SDKConst.dataPath);
    }

    @Test
    public void badInputIsDroppedAndUnknownActionLogged() throws Exception {
        // The count is taken first, so the test can show that none of the three bad inputs
        // produced a reply.
        int before = ShadowLog.getLogsForTag("Unity").size();
        send("not json");
        send("{'noAction':1}");
        send("{'action':'Fly'}");
        assertEquals(before, ShadowLog.getLogsForTag("Unity").size());
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("unity2java");
        // Only the unknown action is logged as an error; the message names the action.
        assertEquals("未知 action：Fly", errors.get(errors.size() - 1).msg);
    }

    @Test
    public void storesWhatServerRoleAndLevelCommandsCarry() {
        send("{'action':'SetServer','serverId':'7','serverName':'S7'}");
        send("{'action':'LoginServer','userId':'42','adSwitch':'true'}");
        send("{'action':'QueryInfo','nickName':'','crystal':'99','level':'3','vipLevel':'1'}");
        // Numeric fields arrive as strings, and the bridge is expected to store them as ints.
        assertEquals(7, SDKConst.serverId);
        assertEquals("S7", SDKConst.serverName);
        assertEquals(42, SDKConst.userId);
        assertEquals(99, SDKConst.crystal);
        // An empty nickName is expected to be stored as this placeholder text, not as "".
        assertEquals("暂无", SDKConst.nickName);
        send("{'action':'CreateRole','nickName':'Mira','level':'1','vipLevel':'0'}");
        send("{'action':'LevelUp','level':'2','vipLevel':'0'}");
        // LevelUp sends no nickName, so the name set by CreateRole must still be there.
        assertEquals("Mira", SDKConst.nickName);
    }

    @Test
    public void popToastAndPopAlertShowTheirText() {
        send("{'action':'PopToast','msg':'hello'}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        send("{'action':'PopAlert','msg':'careful'}");
        assertEquals("careful", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void wifiWarnAnswersWifiElseTheDialogChoice() throws Exception {
        Field lastTime = Utils.class.getDeclaredField("lastGetNetworkStateTime");
        lastTime.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        String warn = "{'action':'WIFIWarn','title':'t','message':'m','yesLabel':'y','noLabel':'n'}";

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Utils' private static lastGetNetworkStateTime is zeroed before each network change, so
        // Utils looks at the network again instead of relying on the time of its last look.
        lastTime.setLong(null, 0);
        send(warn);
        // On WiFi the reply comes at once, without a dialog.
        assertEquals("WIFI", lastToUnity().getString("result"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        lastTime.setLong(null, 0);
        send(warn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YES", lastToUnity().getString("result"));
        // The network is still mobile, so a new dialog is expected without resetting the time.
        send(warn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NO", lastToUnity().getString("result"));
    }

    @Test
    public void backPromptsOnceAndYesReportsPostsNotificationAndFinishes() throws Exception {
        // Two messages with different delays are set; the exit is expected to schedule an alarm
        // for the first message.
        send("{'action':'SetNotification','msg':'first','delaySecs':'60','isRepeatDay':'false'}");
        send("{'action':'SetNotification','msg':'second','delaySecs':'5','isRepeatDay':'false'}");
        int dialogs = ShadowDialog.getShownDialogs().size();
        send("{'action':'Back'}");
        // Showing the first prompt is slow here, so the second press is dated as if it came at once.
        Field lastKeyUpTime = BaseMainActivity.class.getDeclaredField("lastKeyUpTime");
        lastKeyUpTime.setAccessible(true);
        lastKeyUpTime.setLong(activity, System.currentTimeMillis());
        send("{'action':'Back'}");
        // The two Back presses together must show exactly one prompt.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要退出游戏？", dialogText(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects confirming exit to report status 6 to the platform.
        assertEquals(6, lastStatus());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is unwrapped to the Intent it would deliver.
        Intent posted = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("first", posted.getStringExtra("message"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearAllNotificationsDropsThePendingMessage() {
        send("{'action':'SetNotification','msg':'first','delaySecs':'60','isRepeatDay':'false'}");
        send("{'action':'ClearAllNotifications'}");
        // exit() is called directly; it shows the same confirmation that Back leads to.
        activity.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // After ClearAllNotifications, confirming exit must schedule no alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void canPatchAnswersPathOrEmptyWhenFolderCannotBeWritten() throws Exception {
        send("{'action':'CanPatch','patchSize':'10','newVersion':'1.2'}");
        // The expected path is dataPath + "downloads/" + current version + "to" + newVersion +
        // ".patch". For example, version V and newVersion 1.2 give
        // dataPath/downloads/Vto1.2.patch.
        assertEquals(SDKConst.dataPath + "downloads/" + SDKConst.version + "to1.2.patch", lastToUnity().getString("patchPath"));
        File blocker = new File(dataDir, "file");
        assertTrue(blocker.createNewFile());
        // dataPath is pointed at a regular file, so no downloads folder can be made under it and
        // the reply must be an empty path.
        SDKConst.dataPath = blocker.getPath() + "/";
        send("{'action':'CanPatch','patchSize':'10','newVersion':'1.2'}");
        assertEquals("", lastToUnity().getString("patchPath"));
    }

    @Test
    public void combineBuildsTheNewApkFromOldApkAndPatch() throws Exception {
        byte[] oldApk = Utils.readBytes(new File(Utils.getAppPath(activity)));
        // ISO-8859-1 maps each byte to one char and back, so the old APK's bytes pass the String
        // round trip unchanged before the tail is added.
        byte[] newApk = (new String(oldApk, "ISO-8859-1") + "patched tail").getBytes("ISO-8859-1");
        send("{'action':'CanPatch','patchSize':'10','newVersion':'1.2'}");
        String patchPath = lastToUnity().getString("patchPath");
        send("{'action':'Combine'}");
        // The first Combine comes before any patch file exists, so it fails with the not-found
        // message.
        assertEquals("false", lastToUnity().getString("success"));
        assertEquals("patchFile 不存在", lastToUnity().getString("message"));

        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // A real bsdiff patch from old to new is written where CanPatch said it belongs.
        Diff.diff(oldApk, newApk, patch);
        assertTrue(Utils.writeBytes(new File(patchPath), patch.toByteArray()));
        int sent = ShadowLog.getLogsForTag("Unity").size();
        send("{'action':'Combine'}");
        // Combine answers from another thread, so the test waits for the log to grow instead of
        // relying on the looper.
        awaitUnityMessage(sent);
        JSONObject result = lastToUnity();
        assertEquals("true", result.getString("success"));
        // message carries the path of the rebuilt APK, which must match newApk byte for byte.
        assertArrayEquals(newApk, Utils.readBytes(new File(result.getString("message"))));
        // The install step is posted to the UI thread; it opens the APK with ACTION_VIEW and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void combineWithABrokenPatchReportsFailure() throws Exception {
        // Version 1.3 gives a patch path apart from the 1.2 one used elsewhere.
        send("{'action':'CanPatch','patchSize':'10','newVersion':'1.3'}");
        Utils.writeString(new File(lastToUnity().getString("patchPath")), "not a bsdiff patch");
        int sent = ShadowLog.getLogsForTag("Unity").size();
        send("{'action':'Combine'}");
        awaitUnityMessage(sent);
        assertEquals("false", lastToUnity().getString("success"));
        // A failed combine must leave the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyBundleCopiesTheAssetToDataPath() throws Exception {
        // No looper idle follows, so the test expects the copy to finish inside the call itself.
        activity.unity2java("{\"action\":\"CopyBundle\",\"path\":\"index.txt\"}");
        // The path is taken relative to the Bundles asset folder and copied under the same
        // relative path in dataPath.
        assertEquals(Utils.readAssetString("Bundles/index.txt"), Utils.readString(new File(dataDir, "Bundles/index.txt")));
    }

    @Test
    public void sendTestinHandsTheReportToTheCrashService() {
        send("{'action':'SendTestin','message':'boom'}");
        // The report is checked as the log line under "TestinAgent": it ends with the retail
        // fields and userId, then a newline and the message.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("TestinAgent");
        assertTrue(reports.get(reports.size() - 1).msg.endsWith("retailID=" + SDKConst.retailID + "，retailUser="
                + SDKConst.retailUser + "，userId=" + SDKConst.userId + "\nboom"));
    }
}
