/*
 * Robolectric tests for the tracking library. Each test drives the public SybeNoTrackingCode calls
 * on a plain Activity, then reads the library's private state (queue, WebView, flags) through
 * TrackingRule.get and the request URL through tc.awaitUrl. The server is played by calling the
 * JavaScript bridge the library registered on its WebView. The tests cover batching, server
 * replies 200, 401 and 403, dispatch policies, Wi-Fi-only sending, load errors, the batch size
 * limit, crash recovery and missing configuration.
 */
package cn.sybeno.trackingcode.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SybeNoTrackingCodeTest
{
    @Rule
    public TrackingRule tc = new TrackingRule();

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    private int rows()
    {
        // Try-with-resources closes the cursor first and then the storage manager, even if
        // getCount throws.
        try (DataStorageManager db = new DataStorageManager(act); Cursor c = db.queryDatabase())
        {
            return c.getCount();
        }
    }

    @SuppressWarnings("unchecked")
    private Vector<String> queue()
    {
        // The rule returns a plain Object, so the cast to the library's Vector is unchecked.
        return (Vector<String>) TrackingRule.get("mQueue");
    }

    private void reply(int status, String sid, int expired)
    {
        // Takes the place of the server's page: it looks up the bridge registered under
        // "SybeNoTracking" and calls it directly with a status, a session id and an expiry.
        Object js = shadowOf((WebView) TrackingRule.get("mWebView")).getJavascriptInterface("SybeNoTracking");
        ((SybeNoWebView.Bridge) js).NCTrackingCallback(status, sid, expired);
    }

    @Test
    public void startEventsAndStopAreStoredAndSentInOneBatch() throws Exception
    {
        SybeNoTrackingCode.trackStart(act);
        SybeNoTrackingCode.trackEvent(act, "c", "a");
        SybeNoTrackingCode.trackEvent(act, "c", "a", "l");
        SybeNoTrackingCode.trackEvent(act, "c", "a", "l", 7);
        SybeNoTrackingCode.trackStop(act);
        // All five calls are stored, one row each, before anything is sent.
        assertEquals(5, rows());
        String url = tc.awaitUrl(null, 300);
        assertTrue(url, url.startsWith("http://127.0.0.1:18091/tc?cid=syrelia-armorgirls&"));
        assertEquals("net.syrelia", Uri.parse(url).getQueryParameter("pkg"));
        assertEquals(1, TrackingRule.array(url, "la").getJSONObject(0).getInt("aas"));
        JSONArray ev = TrackingRule.array(url, "ev");
        assertEquals(3, ev.length());
        // An event given no label carries no "l" key at all, rather than an empty one.
        assertFalse(ev.getJSONObject(0).has("l"));
        assertEquals("l", ev.getJSONObject(1).getString("l"));
        assertEquals(7, ev.getJSONObject(2).getInt("v"));
        JSONObject te = TrackingRule.array(url, "te").getJSONObject(0);
        assertEquals("android.app.Activity", te.getString("awn"));
        // The stop follows the start at once, so the test expects a duration of 0.
        assertEquals(0, te.getInt("dura"));
        assertEquals(5, queue().size());
    }

    @Test
    public void replyAdoptsSession_401KeepsQueue_403StopsTracking() throws Exception
    {
        // A referrer from the install broadcast rides on the first request as "ref" and is removed
        // from preferences after the 200 reply.
        new InstallBroadcastReceiver().onReceive(act, new Intent().putExtra("referrer", "utm=ad"));
        SybeNoTrackingCode.trackStart(act);
        String first = tc.awaitUrl(null, 300);
        assertEquals("utm=ad", Uri.parse(first).getQueryParameter("ref"));
        reply(200, "s1", 1800);
        assertEquals(0, queue().size());
        assertEquals(0, rows());
        assertFalse(act.getSharedPreferences("sybeno_tracking", 0).contains("referrer"));

        SybeNoTrackingCode.trackEvent(act, "c", "a");
        String second = tc.awaitUrl(first, 300);
        // Once the 200 reply has set a session, later requests carry sid instead of pkg, and each
        // event inside them is stamped with the same sid.
        assertEquals("s1", Uri.parse(second).getQueryParameter("sid"));
        assertNull(Uri.parse(second).getQueryParameter("pkg"));
        assertEquals("s1", TrackingRule.array(second, "ev").getJSONObject(0).getString("sid"));
        // A 401 stops the sender loop but keeps the unanswered event queued, so the next send
        // resends it: the third request holds 2 events.
        reply(401, null, 0);
        assertEquals(false, TrackingRule.get("isRunning"));
        assertEquals(1, queue().size());

        SybeNoTrackingCode.trackEvent(act, "c", "a");
        String third = tc.awaitUrl(second, 300);
        assertEquals(2, TrackingRule.array(third, "ev").length());
        reply(403, null, 0);
        // After a 403 no further request is loaded, and the next event is neither queued nor
        // stored: both counts stay at the 2 from before.
        assertNull(tc.awaitUrl(third, 50));
        SybeNoTrackingCode.trackEvent(act, "c", "a");
        assertEquals(2, queue().size());
        assertEquals(2, rows());
    }

    @Test
    public void customPolicySendsOnlyAfterDispatch() throws Exception
    {
        // With the custom policy nothing goes out on its own; only dispatch() starts a send.
        SybeNoTrackingCode.setDispatchPolicy(SybeNoTrackingCode.POLICY_CUSTOM);
        SybeNoTrackingCode.trackStart(act);
        assertNull(tc.awaitUrl(null, 30));
        SybeNoTrackingCode.dispatch();
        assertNotNull(tc.awaitUrl(null, 300));
    }

    @Test
    public void positivePolicyWaitsItsSecondsBetweenSends() throws Exception
    {
        // A positive policy is a gap in seconds: with 2, the send after the reply must come at
        // least 2000 ms after the time recorded for the first send.
        SybeNoTrackingCode.setDispatchPolicy(2);
        SybeNoTrackingCode.trackStart(act);
        String first = tc.awaitUrl(null, 300);
        long sentAt = (Long) TrackingRule.get("mDelayTime");
        reply(200, "s1", 1800);
        SybeNoTrackingCode.trackEvent(act, "c", "a");
        assertNotNull(tc.awaitUrl(first, 500));
        assertTrue(System.currentTimeMillis() - sentAt >= 2000);
    }

    @Test
    public void onlyWifiHoldsQueueUntilWifi() throws Exception
    {
        ConnectivityManager cm = act.getApplicationContext().getSystemService(ConnectivityManager.class);
        // On a mobile network with Wi-Fi-only set, the start is held; switching the active network
        // to Wi-Fi sends it without any further track call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SybeNoTrackingCode.setDispatchPolicy(SybeNoTrackingCode.POLICY_REAL, true);
        SybeNoTrackingCode.trackStart(act);
        assertNull(tc.awaitUrl(null, 30));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertNotNull(tc.awaitUrl(null, 300));
    }

    @Test
    public void failedLoadAllowsTheNextAttempt() throws Exception
    {
        SybeNoTrackingCode.setDispatchPolicy(SybeNoTrackingCode.POLICY_CUSTOM);
        SybeNoTrackingCode.trackStart(act);
        SybeNoTrackingCode.dispatch();
        String url = tc.awaitUrl(null, 300);
        assertEquals(true, TrackingRule.get("isStartRq"));
        WebView wv = (WebView) TrackingRule.get("mWebView");
        // The -2 is WebViewClient.ERROR_HOST_LOOKUP; a failed load clears isStartRq, so a later
        // dispatch can try again.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "offline", url);
        assertEquals(false, TrackingRule.get("isStartRq"));
    }

    @Test
    public void batchEndsAfterTheMessagePassingTheLimitWithEveryArrayClosed() throws Exception
    {
        SybeNoTrackingCode.setDispatchPolicy(SybeNoTrackingCode.POLICY_CUSTOM);
        SybeNoTrackingCode.trackStart(act);
        // Each label is 3000 characters. The third event pushes the batch past the limit and is
        // still included, so the batch holds the start and 3 events, and the fourth event waits
        // (queue 1 after the 200).
        String big = new String(new char[3000]).replace('\0', 'x');
        for (int i = 0; i < 4; i++) SybeNoTrackingCode.trackEvent(act, "c", "a", big);
        SybeNoTrackingCode.dispatch();
        String url = tc.awaitUrl(null, 300);
        assertEquals(1, TrackingRule.array(url, "la").length());
        assertEquals(3, TrackingRule.array(url, "ev").length());
        reply(200, "s1", 1800);
        assertEquals(1, queue().size());
    }

    @Test
    public void storedRowsAndCrashFileAreQueuedOnFirstStart() throws Exception
    {
        new DataStorageManager(act).insertDatabase(RequstUtils.buildEventMsg("s0", "c", "a", null, null));
        List<Throwable> handedOn = new ArrayList<>();
        // A collecting handler is installed first, so the test can show that the crash handler
        // passes the exception on to the handler it replaced.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        File panic = new File(act.getFilesDir(), "sybeno_panic");
        SybeNoCrashHandler crash = new SybeNoCrashHandler(panic.getPath());
        crash.setSessionId("s0");
        RuntimeException boom = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, handedOn.get(0));

        SybeNoTrackingCode.setDispatchPolicy(SybeNoTrackingCode.POLICY_CUSTOM);
        SybeNoTrackingCode.trackStart(act);
        Vector<String> q = queue();
        // The first start queues the stored row, then the crash read from the panic file (with its
        // session s0 and the text "boom"), then the start itself; the file is deleted and the
        // crash and start become rows 2 and 3.
        assertEquals(3, q.size());
        assertTrue(RequstUtils.isEvMsg(q.get(0)));
        assertTrue(RequstUtils.isErMsg(q.get(1)));
        assertEquals("s0", new JSONObject(q.get(1)).getString("sid"));
        assertTrue(new JSONObject(q.get(1)).getString("ex").contains("boom"));
        assertFalse(panic.exists());
        assertEquals(3, rows());
    }

    @Test
    public void missingReceiverOrConversionIdQueuesNothingAndLogs() throws Exception
    {
        // Debug mode turns on the log lines the checks below look for.
        SybeNoTrackingCode.setDebugMode(true);
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        // Without the install receiver, or without the PM_CONVERSION_ID meta-data, trackStart
        // creates no queue and logs what is missing.
        ActivityInfo receiver = pm.removeReceiver(new ComponentName(act, InstallBroadcastReceiver.class));
        SybeNoTrackingCode.trackStart(act);
        assertNull(TrackingRule.get("mQueue"));
        assertTrue(logged("SybeNoBroadcastReceiver"));

        pm.addOrUpdateReceiver(receiver);
        pm.getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData.remove("PM_CONVERSION_ID");
        SybeNoTrackingCode.trackStart(act);
        assertNull(TrackingRule.get("mQueue"));
        assertTrue(logged("PM_CONVERSION_ID"));

        // Meta-data that is null altogether is also met with no queue and no exception.
        pm.getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = null;
        SybeNoTrackingCode.trackStart(act);
        assertNull(TrackingRule.get("mQueue"));
    }

    private static boolean logged(String text)
    {
        // Matches any log line under the library's tag that contains the given text.
        return ShadowLog.getLogsForTag("SybeNoTrackingCode").stream().anyMatch(l -> l.msg.contains(text));
    }
}
