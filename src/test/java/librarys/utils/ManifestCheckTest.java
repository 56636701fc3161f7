/*
 * Checks AndroidManifestCheckUtil and CommonUtils.autoCheckPlatformConfigInfos against the test
 * build's own manifest. checkAllConfig takes arrays of activities, receivers, services,
 * permissions, features and meta-data names and returns only the names that fail, each with a
 * flag. checkConfig checks one kind and hands its result map to a listener. The automatic check
 * shows no dialog until a package named com.talnora.pm is installed.
 */
package librarys.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest checks, on the program's own manifest (MainActivity is fixed to landscape; the
 * default screen is portrait).
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestCheckTest {
    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void checkAllConfigReportsOnlyWhatFails() {
        // The arguments are, in order: activities, receivers, services, permissions, features and
        // meta-data names, each mixing names that are in the manifest with names that are not.
        LinkedHashMap<String, Integer> result = AndroidManifestCheckUtil.getInstance().checkAllConfig(activity,
                new String[]{"net.syrelia.MainActivity", "com.talnora.os.ui.PageContainer", "net.syrelia.Gone"},
                new String[]{"cn.sybeno.trackingcode.android.InstallBroadcastReceiver", "net.syrelia.NoReceiver"},
                new String[]{"net.syrelia.NoService"},
                new String[]{"android.permission.INTERNET", "android.permission.CAMERA"},
                new String[]{"android.hardware.camera"},
                new String[]{"PM_CONVERSION_ID", "NO_META"});
        // Names that pass are left out: PageContainer, the receiver, INTERNET and
        // PM_CONVERSION_ID. MainActivity is present but flagged because its fixed landscape
        // orientation differs from the default portrait screen. Every absent name, including the
        // CAMERA permission and the camera feature, gets FLAG_COMPONENT_NOT_FOUND.
        Map<String, Integer> expected = new HashMap<String, Integer>();
        expected.put("net.syrelia.MainActivity", AndroidManifestCheckUtil.FLAG_ORIENTATION_INCORRECT);
        expected.put("net.syrelia.Gone", AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND);
        expected.put("net.syrelia.NoReceiver", AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND);
        expected.put("net.syrelia.NoService", AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND);
        expected.put("android.permission.CAMERA", AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND);
        expected.put("android.hardware.camera", AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND);
        expected.put("NO_META", AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND);
        // HashMap and LinkedHashMap compare equal by their entries alone, so the order of the
        // result is not checked.
        assertEquals(expected, result);
    }

    @Test
    public void checkConfigHandsTheListenerTheSameMap() {
        final Map<?, ?>[] heard = new Map<?, ?>[1];
        LinkedHashMap<String, Integer> result = AndroidManifestCheckUtil.getInstance().checkConfig(activity,
                AndroidManifestCheckUtil.FLAG_RECEIVER, new String[]{"net.syrelia.NoReceiver"},
                new AndroidManifestCheckUtil.CheckConfigListener() {
                    @Override
                    public void onCheckComplete(Map<String, Integer> checkResult) {
                        heard[0] = checkResult;
                    }
                });
        // assertSame shows that the listener receives the very map that is returned, holding the
        // one missing receiver.
        assertSame(result, heard[0]);
        assertEquals(1, result.size());
    }

    @Test
    public void autoCheckShowsOneDialogPerFailingKindOnlyWithACompanionInstalled() {
        // With no companion package installed, no dialog is shown.
        CommonUtils.autoCheckPlatformConfigInfos(activity, true);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.talnora.pm";
        shadowOf(activity.getPackageManager()).installPackage(companion);
        // After the package is installed, the two calls are expected to show six dialogs in all.
        CommonUtils.autoCheckPlatformConfigInfos(activity, true);
        CommonUtils.autoCheckPlatformConfigInfos(activity, false);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(6, dialogs.size());
        AlertDialog tort = (AlertDialog) dialogs.get(0);
        // The messages list the names the utility itself requires, not the names passed in the
        // tests above, each followed by a comma and a space.
        assertEquals("找不到的Activity : com.epd.app.support.FragmentContainerManager, "
                + "com.epd.app.support.module.cs.camera.CameraActivity, ", shadowOf(tort).getMessage().toString());
        // The first dialog has the confirm label on its positive button, while the fourth has the
        // cancel label on its negative button.
        assertEquals(activity.getString(net.syrelia.R.string.epd_float_hint_confirm),
                tort.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("找不到的Permission : android.permission.SYSTEM_ALERT_WINDOW, android.permission.CAMERA, ",
                shadowOf((AlertDialog) dialogs.get(1)).getMessage().toString());
        assertEquals("找不到的uses-feature : android.hardware.camera, android.hardware.camera.autofocus, ",
                shadowOf((AlertDialog) dialogs.get(2)).getMessage().toString());
        AlertDialog notTort = (AlertDialog) dialogs.get(3);
        assertEquals(activity.getString(net.syrelia.R.string.efun_pf_float_hint_cancel),
                notTort.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
