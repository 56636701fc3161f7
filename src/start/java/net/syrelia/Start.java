package net.syrelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import accountserver.AccountServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game's MainActivity with Robolectric as its Android host and plays Unity's part: each
 * line of the file named by -Dcommands is sent to unity2java; what reaches Unity, every toast and
 * dialog text, and every activity the app starts (opened, with
 * the page it shows) are printed. The account server comes up with it.
 * Run: mvn -q test -Dtest=Start -Dcommands=examples/unity-commands.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int unitySeen, toastsSeen, dialogsSeen;

    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.start(18090);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("unity2java " + line);
                activity.unity2java(line);
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(30);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                print(activity);
            }
        } finally {
            server.stop();
        }
    }

    private void print(MainActivity activity) {
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        for (; unitySeen < unity.size(); unitySeen++) {
            System.out.println("  to Unity: " + unity.get(unitySeen).msg);
        }
        List<android.widget.Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            TextView message = dialogs.get(dialogsSeen).findViewById(android.R.id.message);
            System.out.println("  dialog: " + (message == null ? "" : message.getText()));
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started);
            if (started.getComponent() != null) {
                open(started);
            }
        }
    }

    /** Opens an activity the app started, as Android would, and names the page it shows. */
    private static void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(type, intent).setup().get();
            if (opened instanceof FragmentActivity) {
                Fragment page = ((FragmentActivity) opened).getSupportFragmentManager().findFragmentById(android.R.id.content);
                System.out.println("  shows: " + (page == null ? "nothing" : page.getClass().getSimpleName()));
            }
        } catch (ClassNotFoundException e) {
            System.out.println("  cannot open: " + e);
        }
    }
}
