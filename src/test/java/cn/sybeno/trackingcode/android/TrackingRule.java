/*
 * A JUnit rule that sets the tracking singleton's static mSelf to null before each test. After
 * each test, if a singleton exists, it sets isRunning to false and joins mThread for up to two
 * seconds, then clears mSelf again and restores the default uncaught-exception handler saved at
 * the start. Fields are read and written by name through reflection: mSelf statically, and every
 * other name on the object that getInstance returns. awaitUrl runs the main looper until the
 * singleton's WebView loads a new URL, and array pulls a JSON array out of one query parameter of
 * that URL.
 */
package cn.sybeno.trackingcode.android;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/** Resets the SybeNoLogic singleton around each test, stops its sender thread and waits for its requests. */
public class TrackingRule extends ExternalResource
{
    /**
     * Default handler from before the test, put back in after so that a handler installed during
     * one test does not carry into later tests.
     */
    private Thread.UncaughtExceptionHandler saved;

    @Override
    protected void before()
    {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        set("mSelf", null);
    }

    @Override
    protected void after()
    {
        // The instance fields are touched only when a singleton exists, because get on any name
        // other than mSelf goes through getInstance.
        if (get("mSelf") != null)
        {
            set("isRunning", false);
            Thread t = (Thread) get("mThread");
            try
            {
                // The join waits at most 2000 ms, so a thread that keeps running cannot hang the
                // suite. The join result is not checked.
                if (t != null) t.join(2000);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        set("mSelf", null);
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** A private field of the singleton (static fields too). */
    static Object get(String name)
    {
        try
        {
            return field(name).get(target(name));
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value)
    {
        try
        {
            field(name).set(target(name), value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Object target(String name)
    {
        // A null target reads mSelf as a static field. Every other name is read on the object that
        // getInstance returns.
        return name.equals("mSelf") ? null : SybeNoLogic.getInstance();
    }

    private static Field field(String name) throws NoSuchFieldException
    {
        Field f = SybeNoLogic.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs main-looper work until the WebView loads a URL other than previous; null if none within tries * 10 ms. */
    public String awaitUrl(String previous, int tries) throws InterruptedException
    {
        // Each try first runs the pending main-looper work and then reads the last loaded URL. For
        // example, tries 300 sleeps up to 300 times 10 ms, about 3 s, before returning null.
        for (int i = 0; i < tries; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            WebView wv = (WebView) get("mWebView");
            String url = wv == null ? null : shadowOf(wv).getLastLoadedUrl();
            if (url != null && !url.equals(previous)) return url;
            Thread.sleep(10);
        }
        return null;
    }

    public static JSONArray array(String url, String name) throws Exception
    {
        // The named parameter, as decoded by Uri, must hold the text of a JSON array.
        return new JSONArray(Uri.parse(url).getQueryParameter(name));
    }
}
