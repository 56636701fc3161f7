/*
 * Runs three manifest checks, for activities, requested permissions and features, through the
 * shared AndroidManifestCheckUtil instance. Each call's failures become an error log line and a
 * dialog from DialogUtils. The isTort flag picks which pair of activity class names is checked and
 * is passed on to choose the dialog's button strings. Each listener runs synchronously inside its
 * checkConfig call, so the three reports come in order, and a check with no failures shows
 * nothing.
 */
package librarys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;

import java.util.Map;

public class CommonUtils {
	/**
	 * Both lists name the same two classes under different package prefixes; isTort selects one.
	 */
	private static String[] activityIsNotTort = {"com.talnora.app.FragmentContainerManager",
									"com.talnora.app.support.module.cs.camera.CameraActivity"};
	private static String[] activityIsTort = {"com.epd.app.support.FragmentContainerManager",
							"com.epd.app.support.module.cs.camera.CameraActivity"};

	/**
	 * Matched by exact string against the manifest's requested permissions.
	 */
	private static String[] permission = {
			"android.permission.INTERNET",
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.SYSTEM_ALERT_WINDOW",
			"android.permission.CAMERA"
			};

	/**
	 * Each must appear among the manifest's uses-feature names.
	 */
	private static String[] feature = {"android.hardware.camera","android.hardware.camera.autofocus"};

	public static void autoCheckPlatformConfigInfos(final Context context,final boolean isTort){
		EfunLogUtil.logI("--->当前library版本为：1.0.9");

		final String[] currentActivity;

		if (isTort) {
			currentActivity = activityIsTort;
		} else {
			currentActivity = activityIsNotTort;
		}

		// The activity check casts the context to Activity, so callers must pass one.
		AndroidManifestCheckUtil.getInstance().checkConfig(context, AndroidManifestCheckUtil.FLAG_ACTIVITY, currentActivity,
		new AndroidManifestCheckUtil.CheckConfigListener() {

			@Override
			public void onCheckComplete(Map<String, Integer> checkResult) {

				StringBuilder builder = new StringBuilder();
				StringBuilder builderOri = new StringBuilder();

				for (Map.Entry<String, Integer> entry : checkResult.entrySet()) {
					EfunLogUtil.logD("component name --> "+ entry.getKey());
					EfunLogUtil.logD("component status --> "+ entry.getValue());

					// Integer statuses are unboxed against the int constants, so the comparison is
					// numeric. Names are joined as "A, B, ", ending with a separator.
					if (entry.getValue() == AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND) {
						builder.append(entry.getKey().toString()).append(", ");
					} else if (entry.getValue() == AndroidManifestCheckUtil.FLAG_ORIENTATION_INCORRECT){
						builderOri.append(entry.getKey().toString()).append(", ");
					}
				}
				// The three branches cover missing only, wrong orientation only, and both; no
				// failures means no dialog. Example: {X: -1, Y: -2} takes the third branch,
				// listing X as not found and Y as wrong orientation.
				if (!TextUtils.isEmpty(builder.toString()) && TextUtils.isEmpty(builderOri.toString())) {
					DialogUtils.createCommonDialog(context, "找不到的Activity : " + builder.toString(),isTort);
					EfunLogUtil.logE("找不到的Activity : " + builder.toString());
				}
				else if (TextUtils.isEmpty(builder.toString()) && !TextUtils.isEmpty(builderOri.toString())){
					DialogUtils.createCommonDialog(context, "屏幕方向不对 : " + builderOri.toString(),isTort);
					EfunLogUtil.logE("屏幕方向不对 : " + builderOri.toString());
				}
				else if (!TextUtils.isEmpty(builder.toString()) && !TextUtils.isEmpty(builderOri.toString())){
					// The dialog text joins both parts directly, while the log line puts a line
					// break between them.
					DialogUtils.createCommonDialog(context, "找不到的Activity : " + builder.toString() + "屏幕方向不对 : " + builderOri.toString(),isTort);
					EfunLogUtil.logE("找不到的Activity : " + builder.toString() + "\n 屏幕方向不对 : " + builderOri.toString());
				}
			}
		});

		// The permission check only ever records FLAG_COMPONENT_NOT_FOUND, so one builder
		// suffices.
		AndroidManifestCheckUtil.getInstance().checkConfig(context, AndroidManifestCheckUtil.FLAG_USES_PERMISSION, permission,
		new AndroidManifestCheckUtil.CheckConfigListener() {

			@Override
			public void onCheckComplete(Map<String, Integer> checkResult) {

				StringBuilder builder = new StringBuilder();

				for (Map.Entry<String, Integer> entry : checkResult.entrySet()) {
					EfunLogUtil.logD("component name --> "+ entry.getKey());
					EfunLogUtil.logD("component status --> "+ entry.getValue());

					if (entry.getValue() == AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND) {
						builder.append(entry.getKey().toString()).append(", ");
					}
				}

				if (!TextUtils.isEmpty(builder.toString())) {
					DialogUtils.createCommonDialog(context, "找不到的Permission : " + builder.toString(),isTort);
					EfunLogUtil.logE("找不到的Permission : " + builder.toString());
				}
			}
		});

		// Same reporting as for permissions, applied to the feature failures.
		AndroidManifestCheckUtil.getInstance().checkConfig(context, AndroidManifestCheckUtil.FLAG_USES_FEATURE, feature,
		new AndroidManifestCheckUtil.CheckConfigListener() {

			@Override
			public void onCheckComplete(Map<String, Integer> checkResult) {
				StringBuilder builder = new StringBuilder();

				for (Map.Entry<String, Integer> entry : checkResult.entrySet()) {
					EfunLogUtil.logD("component name --> "+ entry.getKey());
					EfunLogUtil.logD("component status --> "+ entry.getValue() );
					if (entry.getValue() == AndroidManifestCheckUtil.FLAG_COMPONENT_NOT_FOUND) {
						builder.append(entry.getKey().toString()).append(", ");
					}
				}

				if (!TextUtils.isEmpty(builder.toString())) {
					DialogUtils.createCommonDialog(context,"找不到的uses-feature : " + builder.toString(),isTort);
					EfunLogUtil.logE("找不到的uses-feature : " + builder.toString());
				}
			}
		});
	}

}
