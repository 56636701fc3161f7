package net.syrelia;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.talnora.madhouse.EfunMadhouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import cn.sybeno.trackingcode.android.SybeNoTrackingCode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the tracking library on the game's MainActivity: a start, two events, a pay and a register
 * (EfunMadhouse), then prints the request the tracking WebView loads, decoded. It then plays the
 * tracking server's page, which answers once through SybeNoTracking.NCTrackingCallback, and shows
 * the queue emptied and the next request (the stop) carrying the server's session. Robolectric's
 * WebView loads nothing, so the page's answer is a call to the interface the library registered;
 * the library keeps its WebView, queue and sender thread private, so they are reached by reflection.
 * Run: mvn -q test -Dtest=TrackingExample
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingExample {
    @Test
    public void track() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            SybeNoTrackingCode.trackStart(activity);
            SybeNoTrackingCode.trackEvent(activity, "stage", "clear", "1-1");
            SybeNoTrackingCode.trackEvent(activity, "gacha", "draw", "weapon", 10);
            EfunMadhouse.getInstance().trackPay(activity, "4.99");
            EfunMadhouse.getInstance().trackRegister(activity);
            String first = print("first request", null);
            System.out.println("queue size: " + ((List<?>) logic("mQueue")).size());

            String page = "SybeNoTracking.NCTrackingCallback(200, \"sid-7f3a\", 1800)";
            System.out.println("server page runs: " + page);
            Object js = shadowOf((WebView) logic("mWebView")).getJavascriptInterface("SybeNoTracking");
            Method callback = js.getClass().getMethod("NCTrackingCallback", int.class, String.class, int.class);
            callback.setAccessible(true); // the WebView reaches the page's interface the same way
            callback.invoke(js, 200, "sid-7f3a", 1800);
            System.out.println("queue empty: " + ((List<?>) logic("mQueue")).isEmpty());

            SybeNoTrackingCode.trackStop(activity);
            print("next request", first);
        } finally {
            stopSender();
        }
    }

    /** Waits up to 3 s for the WebView to load a request other than previous and prints it decoded. */
    private static String print(String what, String previous) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = (WebView) logic("mWebView");
            String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(previous)) {
                Uri uri = Uri.parse(url);
                System.out.println(what + ": " + uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
                for (String name : uri.getQueryParameterNames()) {
                    System.out.println("  " + name + " = " + uri.getQueryParameter(name));
                }
                return url;
            }
            Thread.sleep(10);
        }
        System.out.println(what + ": none loaded within 3 s");
        return previous;
    }

    /** Ends the library's sender loop (it runs while isRunning is true), as the tests' TrackingRule does. */
    private static void stopSender() throws Exception {
        field("isRunning").set(instance(), false);
        Thread sender = (Thread) logic("mThread");
        if (sender != null) {
            sender.join(2000);
        }
    }

    /** A private field of the library's SybeNoLogic singleton. */
    private static Object logic(String name) throws Exception {
        return field(name).get(instance());
    }

    private static Object instance() throws Exception {
        return field("mSelf").get(null);
    }

    private static Field field(String name) throws Exception {
        Field f = Class.forName("cn.sybeno.trackingcode.android.SybeNoLogic").getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
