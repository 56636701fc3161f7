/*
 * Shows a simple message dialog about configuration problems, but only when at least one of three
 * specific packages is installed; otherwise the call does nothing. Button labels come from string
 * resources looked up by name, with a prefix chosen by isTort.
 */
package librarys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talnora.core.tools.EfunResourceUtil;

public class DialogUtils {

	public static void createCommonDialog(final Context context, String message, boolean isTort) {

		if (checkApkExist(context, "com.talnora.cp") || checkApkExist(context, "com.talnora.it")
				|| checkApkExist(context, "com.talnora.pm")) {
			// The prefix selects which variant of the confirm and cancel string resource names is
			// looked up.
			String strbefore = "";
			if (isTort) {
				strbefore = "epd_";
			} else {
				strbefore = "efun_pf_";
			}
			// Both buttons and cancelling only dismiss the dialog; nothing else reacts to the
			// choice.
			new AlertDialog.Builder(context).setTitle("Tips").setMessage(message)
					.setCancelable(true).setPositiveButton(EfunResourceUtil.findStringIdByName(context,strbefore + "float_hint_confirm"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			}).setNegativeButton(EfunResourceUtil.findStringIdByName(context, strbefore + "float_hint_cancel"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			}).show();

		}
	}

	/**
	 * True when the package manager knows the name. An empty name or a failed lookup gives false.
	 * GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
	 */
	private static boolean checkApkExist(Context context, String packageName) {

		boolean flag = false;
		if (!TextUtils.isEmpty(packageName)) {

			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				if (applicationInfo != null) {
					flag = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				flag = false;
			}
		}
		return flag;
	}

}
