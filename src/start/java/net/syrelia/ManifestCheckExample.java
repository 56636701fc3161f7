/*
 * A single Robolectric test that prints results and asserts nothing, so a failing check shows up
 * in the output instead of failing the run. Every step reuses the same MainActivity and the
 * AndroidManifestCheckUtil instance.
 */
package net.syrelia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import librarys.utils.AndroidManifestCheckUtil;
import librarys.utils.CommonUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the manifest check library on the game's MainActivity: checkAllConfig and checkConfig
 * against the app's own manifest, printing what fails (only failures are reported; -1 not found,
 * -2 wrong screen orientation). Then autoCheckPlatformConfigInfos, before and after the companion
 * app com.talnora.pm is installed on Robolectric's package manager, printing each warning dialog's
 * title, text and buttons.
 * Run: mvn -q test -Dtest=ManifestCheckExample
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestCheckExample {
    @Test
    public void check() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AndroidManifestCheckUtil check = AndroidManifestCheckUtil.getInstance();

        // The arrays name activities, receivers, permissions, hardware features and meta-data
        // keys, in the order the call takes them; the fourth slot is passed as null.
        Map<String, Integer> all = check.checkAllConfig(activity,
                new String[]{"net.syrelia.MainActivity", "com.talnora.os.ui.PageContainer"},
                new String[]{"cn.sybeno.trackingcode.android.InstallBroadcastReceiver"},
                null,
                new String[]{"android.permission.INTERNET", "android.permission.CAMERA"},
                new String[]{"android.hardware.camera"},
                new String[]{"PM_CONVERSION_ID", "SYBENO_TRACKING_URL"});
        // The orientation is printed so that a -2 result can be read against the screen the test
        // actually runs in.
        System.out.println("screen: " + (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        System.out.println("checkAllConfig: " + all);

        // This call takes one category flag and also a listener; both the returned map and the map
        // the listener hears are printed, so the two can be compared and the order of the lines
        // shows when the listener fires.
        Map<String, Integer> permissions = check.checkConfig(activity, AndroidManifestCheckUtil.FLAG_USES_PERMISSION,
                new String[]{"android.permission.ACCESS_NETWORK_STATE", "android.permission.SYSTEM_ALERT_WINDOW"},
                new AndroidManifestCheckUtil.CheckConfigListener() {
                    @Override
                    public void onCheckComplete(Map<String, Integer> checkResult) {
                        System.out.println("checkConfig listener heard: " + checkResult);
                    }
                });
        System.out.println("checkConfig (permissions): " + permissions);

        // Robolectric's shown-dialog list gathers dialogs over the whole test, so the count
        // printed here is the baseline for the run without the companion app.
        CommonUtils.autoCheckPlatformConfigInfos(activity, false);
        System.out.println("autoCheckPlatformConfigInfos without companion app: "
                + ShadowDialog.getShownDialogs().size() + " dialogs");

        // A bare PackageInfo carrying only the package name is enough to make the package manager
        // report com.talnora.pm as installed.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.talnora.pm";
        shadowOf(activity.getPackageManager()).installPackage(companion);
        CommonUtils.autoCheckPlatformConfigInfos(activity, false);
        // This list still includes any dialogs from the first call; if that call showed 1 and this
        // one shows 2, size() prints 3.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        System.out.println("autoCheckPlatformConfigInfos with com.talnora.pm installed: " + dialogs.size() + " dialogs");
        for (Dialog dialog : dialogs) {
            // The cast expects every shown dialog to be an AlertDialog; any other Dialog type
            // would throw ClassCastException here.
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("  dialog \"" + shadowOf(alert).getTitle() + "\": " + shadowOf(alert).getMessage());
            System.out.println("    buttons: [" + text(alert.getButton(DialogInterface.BUTTON_POSITIVE))
                    + "] [" + text(alert.getButton(DialogInterface.BUTTON_NEGATIVE)) + "]");
        }
    }

    /**
     * getButton returns null for a button the dialog never set, so this prints "none" instead of
     * throwing.
     */
    private static CharSequence text(Button button) {
        return button == null ? "none" : button.getText();
    }
}
